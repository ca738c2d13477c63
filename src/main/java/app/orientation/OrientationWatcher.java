/*
 * Reads the display rotation once, at construction. It keeps the new value alongside the previous
 * one, stores it in g.s, and notifies ListenerRegistry.actorEvents when the rotation changed.
 */
package app.orientation;

import android.os.Build;

import app.hooks.ListenerRegistry;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.g;
import com.badlogic.gdx.DisplayRotation;

public class OrientationWatcher {
    private DisplayRotation currentRotation;
    private DisplayRotation previousRotation;
    public OrientationWatcher(AndroidApplication activity) {
        Runnable onOrientationChange = () -> {
            previousRotation = currentRotation;
            // On Android R and newer the rotation comes from the context's display; older versions
            // use the window manager's default display.
            DisplayRotation rotation = DisplayRotation.get(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ? activity.getContext().getDisplay().getRotation() : activity.getWindowManager().getDefaultDisplay().getRotation());
            currentRotation = rotation;
            g.s = rotation;//保存为全局的当前方向
            // previousRotation starts as null, so this single run fires the event for any non-null
            // rotation.
            if(rotation != previousRotation) {
                ListenerRegistry.actorEvents.invoke(rotation);
            }
        };
        onOrientationChange.run();
    }
}
