/*
 * Keeps a start timestamp and an end timestamp as longs in a separate preferences file, behind
 * static getters and setters. clear() removes both values and flushes the file. Two public
 * duration constants, in milliseconds, are also exposed here.
 */
package app.drarezo;

import app.platform2.PrefCache;

import app.prefs.LongPref;

import com.badlogic.gdx.Preferences;

import java.util.concurrent.TimeUnit;

public class TreasureTimeStore {

    private static final Preferences preferences = PrefCache.getPrefs("DrareZoTimePreferences.xml", false);
    private static final LongPref startTimePref = new LongPref("startTimeStamp", preferences);
    private static final LongPref endTimePref = new LongPref("endTimeStamp", preferences);

    /**
     * Three days is 259,200,000 ms and two days is 172,800,000 ms.
     */
    public static final long THREE_DAYS_MILLIS = TimeUnit.DAYS.toMillis(3L);
    public static final long TWO_DAYS_MILLIS = TimeUnit.DAYS.toMillis(2L);

    public static void clear() {
        // With libGDX Preferences, changes are written to storage on flush, so the flush right
        // after clear persists the emptied file.
        preferences.clear();
        preferences.flush();
    }

    public static long getEndTimeStamp() {
        return endTimePref.getValue();
    }

    public static long getStartTimeStamp() {
        return startTimePref.getValue();
    }

    public static void setEndTimeStamp(long endTimeStamp) {
        endTimePref.setValue(endTimeStamp);
    }

    public static void setStartTimeStamp(long startTimeStamp) {
        startTimePref.setValue(startTimeStamp);
    }
}
