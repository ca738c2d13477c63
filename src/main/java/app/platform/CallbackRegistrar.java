/*
 * Installs into ReporterHolder a Reporter whose two methods do nothing; the activity is only asked
 * for its context.
 */
package app.platform;

import app.hook.Reporter;
import app.hook.ReporterHolder;

import com.bellelio.marble.shoot.blast.GameActivity;

/**
 * 回调注册器
 */
public class CallbackRegistrar {

    public void register(GameActivity activity) {
        activity.getContext();
        ReporterHolder.setReporter(new Reporter() {
            @Override
            public void reportValue(double v, String v2) {
            }

            @Override
            public void reportMessage(String message) {
            }
        });
    }
}
