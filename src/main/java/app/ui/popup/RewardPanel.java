/*
 * Shows one reward group in a fixed area. A group of exactly one item becomes an ItemCell sized to
 * the panel height; any other size, including empty, becomes a SpinePreviewPanel resized to the
 * panel. Either one is centred. Only setData clears earlier content first, while setConfig and
 * showDetail add to whatever is already shown.
 */
package app.ui.popup;

import com.badlogic.gdx.data.RewardItem;
import com.badlogic.gdx.data.RewardGroup;
import com.badlogic.gdx.scenes.scene2d.Group;

import app.util2.ActorUtil;

public class RewardPanel extends Group {
    RewardItem config;
    RewardGroup data;

    ItemCell item;
    SpinePreviewPanel detail;
    public RewardPanel(float width, float height) {
        setSize(width, height);
    }

    public RewardPanel() {
    }
    public void clearContent() {
        // Resets both data fields and removes whichever child actors exist, leaving the panel
        // empty for the next setData.
        if (config != null) {
            config = null;
        }
        if (item != null) {
            item.remove();
            item = null;
        }
        if (data != null) {
            data = null;
        }
        if (detail != null) {
            detail.remove();
            detail = null;
        }
    }

    public RewardItem getConfig() {
        return config;
    }

    public SpinePreviewPanel getDetail() {
        return detail;
    }

    public void setConfig(RewardItem config) {
        this.config = config;
        if (config != null) {
            item = new ItemCell(config,getHeight());

            addActor(item);
            ActorUtil.centerOn(item, this);
        }
    }

    public void setData(RewardGroup data) {
        clearContent();

        if (data == null) {
            return;
        }
        if (data.size() == 1) {
            setConfig(data.get(0));
        } else {
            showDetail(data);
        }
    }

    public void showDetail(RewardGroup data) {
        this.data = data;
        detail = new SpinePreviewPanel(data);
        detail.resize(getWidth(), getHeight());
        addActor(detail);
        ActorUtil.centerOn(detail, this);
    }
}
