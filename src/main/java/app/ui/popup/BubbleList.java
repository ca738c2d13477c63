package app.ui.popup;

import com.badlogic.gdx.data.RewardItem;
import com.badlogic.gdx.data.RewardGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

public class BubbleList extends BubbleTooltip {
    RewardGroup data;
    Table list;
    public BubbleList(RewardGroup data) {
        this.data = data;
        this.list = new Table();
        int count = 0;
        for (RewardItem item : data.items) {
            ItemCell itemShow = new ItemCell(item, 65.0F);
            // list.row() runs after every fifth cell, e.g. after cells 5 and 10 of 12.
            list.add(itemShow).pad(7.5F);
            count++;
            if (count % 5 == 0) {
                list.row();
            }
        }
        // pack runs before the list's width and height are read for the bubble content.
        list.pack();
        setContent(list, list.getWidth(), list.getHeight());
    }
}
