/*
 * Main-menu entry for the win-streak activity. Every 0.1 seconds it shows itself only while the ad
 * controller reports the feature enabled. While shown, it refreshes a countdown to the activity
 * end, the passed-level number and the red dot for claimable rewards. A tap opens a
 * WinStreakDialog on the active data.
 */
package app.winstreak2;

import activity.WinStreakActivity;
import registry.ActivityRegistry;
import app.scene2.ActionFactory;
import app.scene2.ActorChains;
import app.ui3.LabelFactory;
import app.util2.ActorUtil;
import app.widget.OutlinedLabel;
import app.winstreak.WinStreakAdController;
import com.badlogic.gdx.ui.main.MainModuleMenu;
import servertime.ServerTime;

public class WinStreakButton extends MainModuleMenu.ModuleButton {
    protected final OutlinedLabel levelLabel = LabelFactory.createOutlinedLabel(9,
            ActorUtil.rgb(253, 254, 212), ActorUtil.rgb(25, 115, 19), 2f);

    public WinStreakButton() {
        super("actWinStreak", "images/texture2d/activity/actWinStreak/lsjl-rukouicon.png");

        this.levelLabel.setSizeAndFit(34f, 34f);
        this.addActor(this.levelLabel);
        // Align value 1 is centre, so the label's centre sits at half the button width and y 55.
        this.levelLabel.setPosition(this.getWidth() / 2f, 55f, 1);


        this.addAction(ActionFactory.runAndRepeatEvery(() -> {
            this.setVisible(WinStreakAdController.isEnabled());
            if (this.isVisible()) {
                WinStreakActivity data = ActivityRegistry.getManager().getActiveData(false);
                String time = "End";
                long now = ServerTime.now();
                long endTime = data.getEndTime();
                // Only a positive remainder is formatted; an end time equal to or before server
                // time leaves the literal "End".
                if (endTime > now) {
                    time = formatTime(endTime - now);
                }

                this.getNameLabel().getLabel().setText(time);
                this.levelLabel.setText(data.getPassLevel().getValue());
                this.setRedDotVisible(data.hasClaimable());
            }
        }, 0.1f));

        ActorChains.addRunAction(this, () -> {
            WinStreakActivity data = ActivityRegistry.getManager().getActiveData(true);
            // A null result makes the tap do nothing instead of opening an empty dialog.
            if (data != null) {
                new WinStreakDialog(data).showOnStage();
            }
        });
    }
}
