/*
 * Adds nothing to BuffCard; both arguments pass straight through.
 */
package app.ui.popup;

import app.widget.BuffCard;

import com.badlogic.gdx.data.RewardItem;

public class ItemCell extends BuffCard {

    public ItemCell(RewardItem item, float bgSize) {
        super(item, bgSize);
    }
}
