/*
 * Turns view attach and detach events into EventTrigger firings. Both callbacks go through
 * dispatch, which resolves the configured actions into an argument list built with this listener
 * and the view. It then fires the matching trigger either on the calling thread or later through a
 * ListenerTask on TaskRunner, depending on sync. Any throwable raised while resolving, or while
 * firing synchronously, is sent to ErrorReporter instead of reaching the view system.
 */
package app.ads;

import android.view.View;

import com.ironsource.adqualitysdk.sdk.StringFog;

import java.util.ArrayList;
import java.util.List;

public final class AttachStateListener implements View.OnAttachStateChangeListener {

    public final EventHost host;
    public final EventTrigger attachTrigger;
    public final EventTrigger detachTrigger;
    public final List actions;
    public final boolean sync;
    public final ActionHandler actionHandler;
    public final ActivityTracker activityTracker;

    public AttachStateListener(EventHost host, EventTrigger attachTrigger, EventTrigger detachTrigger, List actions, boolean sync, ActionHandler actionHandler, ActivityTracker activityTracker) {
        this.host = host;
        this.attachTrigger = attachTrigger;
        this.detachTrigger = detachTrigger;
        this.actions = actions;
        this.sync = sync;
        this.actionHandler = actionHandler;
        this.activityTracker = activityTracker;
    }

    public final void dispatch(EventTrigger trigger, View v) {
        try {
            ArrayList mergedContext = EventHost.resolveArguments(host, actions, new Object[]{this, v});
            // When sync is true the trigger runs before the callback returns; otherwise only the
            // resolved arguments are captured, so failures inside the deferred task are not caught
            // by this block.
            if (sync) {
                trigger.fire(actionHandler, activityTracker, mergedContext);
            } else {
                TaskRunner.submit(new ListenerTask(this, trigger, mergedContext));
            }
        } catch (Throwable err) {
            // The message joins a fixed prefix with the trigger's name, so the report shows which
            // of the two triggers failed.
            ErrorReporter.report(activityTracker.getLogContext(), StringFog.decrypt("", "") + trigger.name, err, null);
        }
    }

    @Override public final void onViewAttachedToWindow(View v) {
        dispatch(attachTrigger, v);
    }

    @Override public final void onViewDetachedFromWindow(View v) {
        dispatch(detachTrigger, v);
    }

}
