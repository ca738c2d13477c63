/*
 * Losing screen for a mini-game level. After the layout loads, the lose image bounces in at 0.3
 * seconds and the tap hint appears at 0.8 seconds. At that same moment a full-size invisible mask
 * becomes clickable. Clicking the mask opens a StartDialog for the current LevelState level, with
 * its play button relabelled Retry.
 */
package app.minigame2;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import app.state.LevelState;
import app.util2.ActorUtil;
import app.widget.OutlinedLabel;
import page.dialog.DialogPage;

public class LoseDialog extends DialogPage {

    Group centerBox;
    Image loseImage;
    OutlinedLabel tapLabel;

    public LoseDialog() {
        // Taps outside the box do not close this dialog, and keepOnBack is set as well, so the
        // mask is the way forward.
        clickToHide = false;
        keepOnBack = true;
    }

    @Override
    protected String getLayoutPath() {
        return "pages/main/miniGame/pageDialogLose.json";
    }

    @Override
    protected void initContent() {
        centerBox = dialogBox.findActor("centerBox");

        loseImage = centerBox.findActor("picLose");
        tapLabel = centerBox.findActor("lbTap");

        // 初始隐藏失败图片与文本
        tapLabel.setVisible(false);
        loseImage.setVisible(false);
        // Scaling around the centre makes the bounce grow outward from the image's middle rather
        // than from its corner.
        loseImage.setOrigin(Align.center);
        loseImage.setScale(0);

        // 弹出动画
        loseImage.addAction(Actions.sequence(Actions.delay(0.3F),
                                      Actions.visible(true),
                                      Actions.scaleTo(1, 1, 0.4F, Interpolation.bounceOut)));

        // 延时显示文本
        tapLabel.addAction(Actions.sequence(Actions.delay(0.8F), Actions.visible(true)));

        // 覆盖整个面板的遮罩，点击后重新打开开始面板
        Actor mask = new Actor();
        // The mask matches the dialog's size and is centred on it, so it covers the whole page. It
        // stays hidden, and so ignores touches, until the same 0.8 second delay as the label.
        mask.setSize(getWidth(), getHeight());
        panel.addActor(mask);

        ActorUtil.centerOn(mask, this);
        mask.setVisible(false);
        mask.addAction(Actions.sequence(Actions.delay(0.8F), Actions.visible(true)));
        mask.addListener(new ClickListener() {

            @Override
            public void clicked(InputEvent event, float x, float y) {
                // This dialog is not hidden here. A fresh StartDialog for the same level is shown
                // on top of it.
                StartDialog startDialog = new StartDialog();
                startDialog.setLevel(LevelState.getLevel());
                startDialog.showRetry();
                startDialog.showOnStage();
            }

        });
    }

}
