/*
 * Help dialog that pops its content in one child at a time and hides a showing banner ad while it
 * is open. initContent queues the staggered reveals, and playShowAnimation hides the banner and
 * registers an on-hide trigger to restore it before the normal show animation runs.
 */
package app.lucky2;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import page.dialog.DialogPage;
import app.popup.ShowHideTrigger;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.service.AdService;

public class HelpDialog extends DialogPage {
    Group centerBox;

    @Override
    protected String getLayoutPath() {
        return "pages/active/actlucky/pageDialogHelp.json";
    }

    @Override
    protected void initContent() {
        this.centerBox = (Group) this.findActor("centerBox");
        // The first child appears at 0.2 s, the next at 0.4 s, and so on; each then scales up to
        // full size over 0.15 s.
        float delay = 0.2f;
        for (Actor actor : this.centerBox.getChildren()) {
            actor.setVisible(false);
            actor.setOrigin(1);
            // Without transform enabled, a Group would not draw its children scaled.
            if (actor instanceof Group) {
                ((Group) actor).setTransform(true);
            }
            actor.setScale(0.0f);
            actor.addAction(Actions.sequence(Actions.delay(delay), Actions.visible(true), Actions.scaleTo(1.0f, 1.0f, 0.15f)));
            delay += 0.2f;
        }
    }

    @Override
    protected void playShowAnimation() {
        if (AdService.isBannerAdDisplay()) {
            // hide the banner while the help is open, restore it on hide
            AdService.isHideBannerTempSet = true;
            AdService.updateBannerShow();
            this.addEvent(new ShowHideTrigger(ShowHideTrigger.TriggerType.ON_HIDE, event -> {
                AdService.isHideBannerTempSet = false;
                AdService.updateBannerShow();
            }));
            this.resize();
        }
        super.playShowAnimation();
    }
}
