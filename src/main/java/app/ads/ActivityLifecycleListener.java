/*
 * Forwards activity pause and resume callbacks to an ActivityTracker, passing the matching
 * LifecycleEvent and a description of the activity that the tracker itself builds.
 */
package app.ads;

import android.app.Activity;

public final class ActivityLifecycleListener extends ActivityCallbacks2 {

  /**
   * The single tracker that receives every forwarded event.
   */
  public final ActivityTracker tracker;

  public ActivityLifecycleListener(ActivityTracker tracker) {
    this.tracker = tracker;
  }

  @Override
  public final void onActivityPaused(Activity activity) {
    ActivityTracker tracker = this.tracker;
    tracker.handleEvent(LifecycleEvent.ACTIVITY_PAUSED, ActivityTracker.describeActivity(tracker, activity));
  }

  @Override
  public final void onActivityResumed(Activity activity) {
    ActivityTracker tracker = this.tracker;
    tracker.handleEvent(LifecycleEvent.ACTIVITY_RESUMED, ActivityTracker.describeActivity(tracker, activity));
  }
}
