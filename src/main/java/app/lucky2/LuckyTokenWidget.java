/*
 * Token counter widget that loads its layout and polls the activity's token count every 0.2 s
 * through a TimedAction. It also attaches a bubble tooltip whose content comes from a separate
 * help layout. LuckyRollDialog uses getIconPosition as the destination point for token reward
 * animations.
 */
package app.lucky2;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import app.lucky.LuckyActivity;
import app.ui.popup.BubbleTooltip;
import app.json.SceneUtils;
import app.actions.TimedAction;
import app.loader.UiLoader;
import app.util2.ActorUtil;
import app.widget.OutlinedLabel;

public class LuckyTokenWidget extends Group {
    final LuckyActivity game;
    Image icon;
    OutlinedLabel countLabel;

    public LuckyTokenWidget(LuckyActivity state1) {
        this.game = state1;
        UiLoader.load("pages/active/actlucky/pageBoxLuckyToken.json", this, null,
                true);
        this.icon = (Image) findActor("icon");
        this.countLabel = (OutlinedLabel) findActor("lbCount");
        this.addAction(new TimedAction(0.2f) {
            @Override
            public void onInterval() {
                LuckyTokenWidget.this.refreshCount();
            }
        });
        SceneUtils.disableTouch(this);
        BubbleTooltip tip = new BubbleTooltip();
        Group content = ActorUtil.createGroup();
        UiLoader.load("pages/active/actlucky/pageBoxSlotHelp1.json", content, null,
                true);
        // The tooltip size is taken from the loaded content group, so it follows that layout's
        // dimensions.
        tip.setContent(content, content.getWidth(), content.getHeight());
        tip.attachTo(this);
    }

    public Vector2 getIconPosition() {
        return SceneUtils.centerInRoot(this.icon);
    }

    protected void refreshCount() {
        // The text comes from tokenCount, so tokens credited by a reward animation show within one
        // 0.2 s interval.
        this.countLabel.setText(this.game.tokenCount());
    }
}
