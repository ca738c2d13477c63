package passdata;

import com.badlogic.gdx.Preferences;

import app.platform2.PrefCache;
import app.prefs.LongPref;

/**
 * The stored times of the pass: when the running pass ends and when the next one starts. 0 means
 * no pass has started yet.
 */
public class TimeSource {

    private static final Preferences prefs = PrefCache.getPrefs("PassTime", false);
    private static final LongPref passEndTime = new LongPref("passEndTime", prefs);
    private static final LongPref resetTime = new LongPref("resetTime", prefs);

    public static long getPassEndTime() {
        return passEndTime.getValue();
    }

    public static void setPassEndTime(long time) {
        passEndTime.setValue(time);
    }

    public static long getResetTime() {
        return resetTime.getValue();
    }

    public static void setResetTime(long time) {
        resetTime.setValue(time);
    }
}
