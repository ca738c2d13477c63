/*
 * Persists two long timestamps, a start time and a claim time, in their own preferences file.
 * Static getters and setters read and write them through LongPref wrappers.
 */
package app.prefs2;

import app.platform2.PrefCache;
import app.prefs.LongPref;
import com.badlogic.gdx.Preferences;

public class ChainCoinTimePrefs {
    private static final Preferences preferences;
    private static final LongPref startTimestampPref;
    private static final LongPref claimTimestampPref;

    public static long getClaimTimestamp() { return claimTimestampPref.getValue(); }

    public static long getStartTimestamp() {
        return startTimestampPref.getValue();
    }

    public static void setClaimTimestamp(long timestamp) { claimTimestampPref.setValue(timestamp); }

    public static void setStartTimestamp(long timestamp) {
        startTimestampPref.setValue(timestamp);
    }

    static {
        // Runs on first use of the class, so the file is opened before any getter or setter
        // executes.
        preferences = PrefCache.getPrefs("ChainCoinTimePreferences.xml", false);
        startTimestampPref = new LongPref("startTimestamp", preferences);
        claimTimestampPref = new LongPref("claimTimestamp", preferences);
    }
}
