/*
 * Persists a single long end timestamp in its own preferences file. The setter flushes immediately
 * so the value is written out at once, and the getter reads it back through LongPref.
 */
package app.treasure2;

import app.prefs.LongPref;
import app.platform2.PrefCache;

import com.badlogic.gdx.Preferences;

public class TreasureChestTimer {
    private static final Preferences preferences = PrefCache.getPrefs("treasureChestTimePreferences.xml", false);

    private static final LongPref endTimeStamp = new LongPref("endTimeStamp", preferences);

    static public long getEndTimeStamp() {
        return endTimeStamp.getValue();
    }

    static public void setEndTimeStamp(long value) {
        endTimeStamp.setValue(value);
        preferences.flush();
    }
}
