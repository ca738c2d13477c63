/*
 * Timed action built with an interval of 0.5f that shows the time left until the activity's end
 * time on a label. When server time reaches that end, it shows the ended text, finishes itself,
 * can record that the end hint was shown, and runs an optional callback.
 */
package app.activity;

import com.badlogic.gdx.constants.GameStrings;

import callback.ActionCallback;
import app.actions.TimedAction;
import app.json.TimeUtil2;
import app.widget.OutlinedLabel;
import servertime.ServerTime;

public class ActivityTimeUpdate extends TimedAction {
    public final ActivityData activeData;
    public OutlinedLabel label;
    public ActionCallback onFinish;
    boolean markOnFinish;

    public ActivityTimeUpdate(ActivityData data, OutlinedLabel label, boolean markOnFinish) {
        this(data, label, markOnFinish, null);
    }

    public ActivityTimeUpdate(ActivityData data, OutlinedLabel label, boolean markOnFinish, ActionCallback callback) {
        super(0.5f);
        this.activeData = data;
        this.label = label;
        this.markOnFinish = markOnFinish;
        this.onFinish = callback;
        // Rejected here because onInterval dereferences the data on every tick.
        if (data == null) {
            throw new RuntimeException("ActionTimeUpdate activeData is NULL!");
        }
    }

    @Override
    public void onInterval() {
        // Counts down to getEndTime, not the separate getOutTime expiry.
        long outTime = activeData.getEndTime();
        long now = ServerTime.now();
        // Example: end 10000 and now 7000 format a remaining duration of 3000; now 10000 takes the
        // else branch.
        if (now < outTime) {
            label.setText(TimeUtil2.formatDuration(outTime - now));
        } else {
            label.setText(GameStrings.end);
            setFinished(true);
            // Sets the flag only when requested and not already set, which avoids a redundant
            // preference write.
            if (markOnFinish && !activeData.isHintEnded()) {
                activeData.setHintEnded();
            }
            if (onFinish != null) {
                onFinish.call();
            }
        }
    }
}
