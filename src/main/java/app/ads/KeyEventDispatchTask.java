/*
 * Captures a JSON event description, a view and a key-event callback so that
 * EventDispatcher.handle can run later as a BaseTask. run passes the three values unchanged, in
 * the order in which they were captured at construction.
 */
package app.ads;

import android.view.KeyEvent;
import android.view.View;

import org.json.JSONObject;

public final class KeyEventDispatchTask extends BaseTask {

    public final EventDispatcher dispatcher;
    public final JSONObject event;
    public final View view;
    public final KeyEvent.Callback callback;

    public KeyEventDispatchTask(EventDispatcher dispatcher, JSONObject event, View v, KeyEvent.Callback callback) {
        this.dispatcher = dispatcher;
        this.event = event;
        this.view = v;
        this.callback = callback;
    }

    @Override public final void run() {
        dispatcher.handle(event, view, callback);
    }

}
