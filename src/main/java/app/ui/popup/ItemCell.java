package app.ui.popup;

import app.widget.BuffCard;

import com.badlogic.gdx.data.c_2;

public class ItemCell extends BuffCard {

    /**
     * bgSize is passed through unchanged.
     */
    public ItemCell(c_2 item, float bgSize) {
        super(item, bgSize);
    }
}
