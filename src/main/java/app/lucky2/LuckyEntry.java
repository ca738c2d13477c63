/*
 * Main-menu button for the lucky activity that re-checks its state every 0.1 s and opens one of
 * two dialogs on tap. The repeating action toggles visibility and, while visible, shows a
 * countdown to the activity's end and a red dot when a reward is claimable. A tap opens
 * LuckyRollDialog once the start hint has been seen, and otherwise StartHintDialog, whose onShown
 * marks the hint as seen.
 */
package app.lucky2;

import app.scene2.ActionFactory;
import app.scene2.ActorChains;
import app.lucky.LuckyActivity;
import app.lanlevio.LanleVioActivity;
import registry.ActivityRegistry;
import app.json.TimeUtil2;

import com.badlogic.gdx.ui.main.MainModuleMenu;

/**
 * Entry button for the activity. It is hidden whenever LanleVioActivity.canPlayLucky() is false,
 * and its time text and claimable state are set only while visible.
 */
public class LuckyEntry extends MainModuleMenu.ModuleButton {
    public LuckyEntry() {
        super("actNetLucky", "images/texture2d/activity/actLucky/lhj-rukou.png");
        final LuckyEntry entry = this;
        this.addAction(ActionFactory.runAndRepeatEvery(() -> {
            entry.setVisible(LanleVioActivity.canPlayLucky());
            if (entry.isVisible()) {
                LuckyActivity activity = ActivityRegistry.getLanleVio().getActiveData(false);
                long left = TimeUtil2.now();
                String timeText;
                // Once the end time is reached or passed, the label reads End instead of a
                // negative duration.
                if (activity.getEndTime() <= left) {
                    timeText = "End";
                } else {
                    timeText = entry.formatTime(activity.getEndTime() - left);
                }

                entry.getNameLabel().getLabel().setText(timeText);
                entry.setRedDotVisible(activity.isClaimable());
            }
        }, 0.1f));
        ActorChains.addRunAction(this, () -> {
            LuckyActivity activity = ActivityRegistry.getLanleVio().getActiveData(false);
            if (activity != null) {
                if (activity.isHintStarted()) {
                    new LuckyRollDialog(activity).showOnStage();
                } else {
                    new StartHintDialog(activity).showOnStage();
                }
            }
        });
    }
}
