/*
 * Intro dialog shown before the first roll, with a running activity time label and a start button
 * that hides the dialog. Once shown, it marks the hint as started, which makes the menu entry open
 * LuckyRollDialog on later taps.
 */
package app.lucky2;

import app.activity.ActivityTimeUpdate;
import page.dialog.DialogPage;
import app.lucky.LuckyActivity;
import app.json.SceneUtils;
import app.touch.TapColorListener;
import app.widget.OutlinedLabel;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class StartHintDialog extends DialogPage {
    Group centerBox;
    Image hintPic;
    Group timeBox;
    OutlinedLabel timeLabel;
    Group startBtn;
    LuckyActivity activity;

    /**
     * timeLabel is assigned in initContent, so that lookup must already have happened when the
     * time action is added.
     */
    public StartHintDialog(LuckyActivity state1) {
        this.activity = state1;
        this.timeLabel.addAction(new ActivityTimeUpdate(state1, this.timeLabel, true));
    }

    @Override
    protected String getLayoutPath() {
        return "pages/active/actlucky/pageDialogLuckyStartHint.json";
    }

    @Override
    protected void initContent() {
        this.centerBox = (Group) this.dialogBox.findActor("centerBox");
        this.hintPic = (Image) this.centerBox.findActor("hintPic");
        this.timeBox = (Group) this.centerBox.findActor("timeBox");
        this.timeLabel = (OutlinedLabel) this.timeBox.findActor("lbTime");
        this.startBtn = (Group) this.centerBox.findActor("btn");
        SceneUtils.addListenerAndLock(this.startBtn, new TapColorListener() {
            @Override
            public void onTapped(Actor actor) {
                StartHintDialog.this.tryHide(true);
            }
        });
    }

    @Override
    protected void onShown() {
        // Set on show, not on the start tap, so the flag is set even if the button is never
        // pressed.
        this.activity.setHintStarted();
    }
}
