/*
 * Stores hot-air-balloon state (start, claim and disappear timestamps, a claim count and a
 * claimed-before flag) in one libGDX Preferences file, which the static initializer opens once.
 * Each getter and setter goes straight to a typed wrapper bound to that shared Preferences object,
 * so each value sits under its own key in the same file. clear() wipes every key in the file.
 */
package app.prefs3;

import com.badlogic.gdx.Preferences;

import app.platform2.PrefCache;
import app.prefs.BooleanPref;
import app.prefs.IntPref;
import app.prefs.LongPref;

public class BalloonPrefs {

    /**
     * Public, so callers can read or edit the same store that the wrappers below use.
     */
    public final static Preferences preferences;
    private final static LongPref startTimestamp;
    private final static LongPref claimTimestamp;
    private final static LongPref disappearTimestamp;
    private final static IntPref claimCount;
    private final static BooleanPref isClaimBefore;

    static {
        // The Preferences object must be assigned first because each wrapper below is built with
        // it; the static block runs on first use of the class, so the file is ready before any
        // accessor runs.
        preferences = PrefCache.getPrefs("HotAirBalloonPreferences.xml",false);
        startTimestamp = new LongPref("startTimestamp", preferences);
        claimTimestamp = new LongPref("claimTimestamp", preferences);
        disappearTimestamp = new LongPref("disappearTimestamp", preferences);
        claimCount = new IntPref("claimCount", preferences);
        isClaimBefore = new BooleanPref("isClaimBefore", preferences);
    }

    public static void clear() {
        preferences.clear();
        // flush() writes the emptied state to storage; without it the removal would stay in memory
        // only.
        preferences.flush();
    }

    public static int getClaimCount() {
        return claimCount.getValue();
    }

    public static long getClaimTimestamp() {
        return claimTimestamp.getValue();
    }

    public static long getDisappearTimestamp() {
        return disappearTimestamp.getValue();
    }

    public static long getStartTimestamp() {
        return startTimestamp.getValue();
    }

    public static boolean isClaimBefore() {
        return isClaimBefore.getValue();
    }

    public static void setClaimCount(int val) {
        claimCount.setValue(val);
    }

    public static void setClaimTimestamp(long val) {
        claimTimestamp.setValue(val);
    }

    public static void setDisappearTimestamp(long val) {
        disappearTimestamp.setValue(val);
    }

    public static void setClaimBefore(boolean val) {
        isClaimBefore.setValue(val);
    }

    public static void setStartTimestamp(long val) {
        startTimestamp.setValue(val);
    }
}
