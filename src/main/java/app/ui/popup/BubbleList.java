package app.ui.popup;

import com.badlogic.gdx.data.c_2;
import com.badlogic.gdx.data.d_2;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

public class BubbleList extends BubbleTooltip {
    d_2 data;
    Table list;
    public BubbleList(d_2 data) {
        this.data = data;
        this.list = new Table();
        int count = 0;
        for (c_2 item : data.c) {
            ItemCell itemShow = new ItemCell(item, 65.0F);
            // list.C0() runs after every fifth cell, e.g. after cells 5 and 10 of 12.
            list.m0(itemShow).e(7.5F);
            count++;
            if (count % 5 == 0) {
                list.C0();
            }
        }
        // l0 runs before the list's width and height are read for the bubble content.
        list.l0();
        setContent(list, list.getWidth(), list.getHeight());
    }
}
