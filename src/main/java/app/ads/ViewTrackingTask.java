/*
 * Syncs a registry of weakly held views with a new list. Stale views are collected first; each
 * view not yet present by identity is added as a WeakReference and gets a ViewAttachTask, then
 * each stale view gets a ViewDetachTask.
 */
package app.ads;

import android.view.View;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public final class ViewTrackingTask extends BaseTask {

    public final ViewHolder holder;
    public final ArrayList views;

    public ViewTrackingTask(ViewHolder holder, ArrayList views) {
        this.holder = holder;
        this.views = views;
    }

    @Override public final void run() {
        // This runs before the loop adds entries, so it sees only the registry's earlier contents.
        ArrayList<View> removables = ViewUtils.collectStaleViews(holder.registry.trackedViews, views);

        for (Object item : views) {
            View v = (View) item;
            boolean alreadyTracked = false;
            for (Object weakRef : holder.registry.trackedViews) {
                // Compares by reference, not equals; a cleared reference returns null and never
                // matches. A view repeated in the list is added once.
                if (((WeakReference<View>) weakRef).get() == v) {
                    alreadyTracked = true;
                    break;
                }
            }

            if (alreadyTracked) continue;
            // Only a weak reference is kept, so the registry alone does not keep a view alive.
            holder.registry.trackedViews.add(new WeakReference<>(v));
            TaskRunner.post(new ViewAttachTask(this, v));
        }

        for (View v : removables) {
            TaskRunner.post(new ViewDetachTask(this, v));
        }
    }

}
