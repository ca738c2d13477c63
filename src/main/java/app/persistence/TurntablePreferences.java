/*
 * Keeps lucky-turntable state in the Turntable store: a total spin count, a daily spin count, a
 * login time, and one received flag per gift. Gifts are keyed by their config name. resetTurntable
 * wipes the store and seeds the login time and daily count. increaseSpinCountCapped keeps the
 * total from passing 30.
 */
package app.persistence;

import com.badlogic.gdx.Preferences;

import app.json.TimeUtil;
import app.platform2.PrefCache;
import app.prefs.IntPref;
import app.prefs.KeyedBooleanPref;
import app.prefs.LongPref;
import app.user.LuckyTurntableGiftConfig;

public class TurntablePreferences {

    private static final Preferences prefs = PrefCache
            .getPrefs("Turntable", false);

    private static final IntPref spinCountPref =
            new IntPref("spinCount", prefs);
    private static final KeyedBooleanPref getPackPref =
            new KeyedBooleanPref("getPack", prefs);
    private static final IntPref daySpinCountPref =
            new IntPref("daySpinCount", prefs);
    private static final LongPref loginTimePref =
            new LongPref("loginTime", prefs);

    private static void clearPrefs() {
        prefs.clear();
        prefs.flush();
    }

    public static int getDaySpinCount() {
        return daySpinCountPref.getValue();
    }

    public static int getSpinCount() {
        return spinCountPref.getValue();
    }

    public static long getLoginTime() {
        return loginTimePref.getValue();
    }

    public static boolean isPackReceived(LuckyTurntableGiftConfig config) {
        // The flag is keyed by the gift config's name, so two configs with the same name share one
        // flag.
        return getPackPref.getValue(config.getName());
    }

    public static void resetTurntable() {
        // Clears everything first, including the total spin count and every gift flag. The two
        // writes below must follow, or the clear would erase them.
        clearPrefs();
        setLoginTime(TimeUtil.now());
        // A fresh reset starts with a daily spin count of 2.
        setDaySpinCount(2);
    }

    public static void setDaySpinCount(int daySpinCount) {
        daySpinCountPref.setValue(daySpinCount);
    }

    public static void setSpinCount(int spinCount) {
        spinCountPref.setValue(spinCount);
    }

    public static void setPackReceived(LuckyTurntableGiftConfig config,
                                       boolean isReceived) {
        getPackPref.setValue(config.getName(), isReceived);
    }


    public static void setLoginTime(long loginTime) {
        loginTimePref.setValue(loginTime);
    }

    public static void increaseSpinCountCapped() {
        // Example: a count of 29 becomes 30, while a count of 30 stays 30.
        if (spinCountPref.getValue() < 30) {
            spinCountPref.increment(1);
        }
    }
}
