/*
 * A cooldown-aware clickable actor that wraps a background image and adds an outlined label as a
 * wrapped child, exposing the label through getContent.
 */
package app.ui5;

import app.ui.CooldownClickActor;
import app.widget.OutlinedLabel;

import com.badlogic.gdx.scenes.scene2d.ui.Image;

/**
 * 道具卡片
 */
public class ItemCard extends CooldownClickActor {
    protected Image table;
    protected OutlinedLabel content;

    public ItemCard(Image root, OutlinedLabel content) {
        // The same image is handed to the superclass and also kept in table.
        super(root);
        this.table = root;
        this.content = content;
        this.addWrappedChild(content);
    }

    public OutlinedLabel getContent() {
        return content;
    }
}
