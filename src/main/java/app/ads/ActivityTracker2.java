/*
 * Forwards activity start and resume callbacks to an ActivityTracker, but only for activities that
 * ActivityTracker.isTracked accepts against the shared activities list. For each accepted activity
 * it builds a state name, notifies the tracker with a one-element list holding that activity, then
 * queues an ActivityTask for the same activity and name on TaskRunner.
 */
package app.ads;

import android.app.Activity;

import com.ironsource.adqualitysdk.sdk.StringFog;

import java.util.ArrayList;
import java.util.Collections;

public final class ActivityTracker2 implements ActivityCallbacks {

    public final ActivityTracker tracker;
    /**
     * Passed unchanged to isTracked on every callback; this class never changes it.
     */
    public final ArrayList activities;

    public ActivityTracker2(ActivityTracker activityTracker, ArrayList list) {
        tracker = activityTracker;
        activities = list;
    }

    @Override public final void onActivityStarted(Activity act) {
        String prevState = StringFog.decrypt("", "");
        if (ActivityTracker.isTracked(tracker, act, activities)) {
            String stateName = FogJoiner.join("", "", new StringBuilder(), prevState);
            // The tracker is notified on the calling thread before the task is handed to
            // TaskRunner.
            ActivityTracker.notifyState(tracker, stateName, true, false, Collections.singletonList(act));
            TaskRunner.submit(new ActivityTask(this, stateName, act));
        }
    }

    /**
     * Same steps as onActivityStarted: the name is built the same way from the same inputs.
     */
    @Override public final void onActivityResumed(Activity act) {
        String prevState = StringFog.decrypt("", "");
        if (ActivityTracker.isTracked(tracker, act, activities)) {
            String stateName = FogJoiner.join("", "", new StringBuilder(), prevState);
            ActivityTracker.notifyState(tracker, stateName, true, false, Collections.singletonList(act));
            TaskRunner.submit(new ActivityTask(this, stateName, act));
        }
    }

}
