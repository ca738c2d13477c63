/*
 * Installs into GameEvents an AnalyticsSink whose logging methods record nothing, whose
 * timeZoneOffset returns 0 for any input, and whose formatDate returns an empty string for any
 * date.
 */
package app.platform;

import com.badlogic.gdx.g;
import com.bellelio.marble.shoot.blast.GameActivity;

import analytics2.AnalyticsSink;
import analytics2.GameEvents;
import app.json.DebugFlags;

import java.util.Date;
import java.util.HashMap;

/**
 * 数据分析注册器
 */
public class AnalyticsRegistrar {

    public void register(GameActivity activity) {
        GameEvents.setSink(new AnalyticsSink() {
            @Override
            public void logOnce(HashMap<String, Object> map) {
            }

            @Override
            public void logUpdate(HashMap<String, Object> map) {
            }

            @Override
            public Double timeZoneOffset(long l) {
                return 0d;
            }

            @Override
            public void logEvent(String eventName, HashMap<String, Object> params) {
                isEnabled();
            }

            @Override
            public void setTag(String tagName) {
            }

            @Override
            public String formatDate(Date date) {
                return "";
            }
        });
    }

    /**
     * True when either g.i or DebugFlags.enabled is set.
     */
    public boolean isEnabled() {
        return g.i || DebugFlags.enabled;
    }
}
