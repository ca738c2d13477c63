/*
 * Shows the start hint dialog for an activity item with a time label driven by an
 * ActivityTimeUpdate action. The button hides the dialog, and showing the dialog calls
 * setHintStarted on the item.
 */
package galmevia;

import app.activity.ActivityTimeUpdate;
import app.json.SceneUtils;
import app.touch.TapColorListener;
import app.widget.OutlinedLabel;
import app.weldano.CynoMexItem;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import page.dialog.DialogPage;

public class ArrowRankHintDialog extends DialogPage {
    Image hintPic;

    Group button;
    Group centerBox;
    Group timeBox;
    OutlinedLabel timeLabel;

    CynoMexItem data;

    public ArrowRankHintDialog(CynoMexItem data) {
        this.data = data;

        // Relies on initContent having already found the time label; the action is bound to both
        // the item and this label.
        this.timeLabel.addAction(new ActivityTimeUpdate(data, this.timeLabel, true));
    }

    @Override
    protected String getLayoutPath() {
        return "pages/active/galmevia/pageDialogArrowRankStartHint.json";
    }

    @Override
    protected void initContent() {
        this.centerBox = this.dialogBox.findActor("centerBox");
        this.hintPic = this.centerBox.findActor("hintPic");
        this.timeBox = this.centerBox.findActor("timeBox");
        this.timeLabel = this.timeBox.findActor("lbTime");
        this.button = this.centerBox.findActor("btn");

        // A tap on the button hides the dialog through tryHide(true).
        SceneUtils.addListenerAndLock(this.button, new TapColorListener() {
            @Override
            public void onTapped(final Actor actor) {
                ArrowRankHintDialog.this.tryHide(true);
            }
        });
    }

    @Override
    protected void onShown() {
        this.data.setHintStarted();
    }
}
