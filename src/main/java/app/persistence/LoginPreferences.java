/*
 * Wraps the login store returned by PrefFiles.getVip() with typed getters and setters for end
 * time, login time, skip count and a reward-claimed flag.
 */
package app.persistence;

import com.badlogic.gdx.Preferences;

import app.platform2.PrefFiles;
import app.prefs.BooleanPref;
import app.prefs.IntPref;
import app.prefs.LongPref;

public class LoginPreferences {

    private static final Preferences prefs = PrefFiles.getVip();

    private static final LongPref endTimePref = new LongPref("EndTime", prefs);
    private static final LongPref loginTimePref = new LongPref("LoginTime", prefs);
    private static final IntPref skipCountPref = new IntPref("SkipCount", prefs);
    private static final BooleanPref loginRewardPref = new BooleanPref("LoginReward", prefs);

    public static void clearLoginPrefs() {
        // Clears every key in the store, not only the four wrapped here. The flush writes the
        // empty state out.
        prefs.clear();
        prefs.flush();
    }

    public static long getEndTime() {
        return endTimePref.getValue();
    }

    public static long getLoginTime() {
        return loginTimePref.getValue();
    }

    public static int getSkipCount() {
        return skipCountPref.getValue();
    }

    public static boolean isLoginRewardClaimed() {
        return loginRewardPref.getValue();
    }

    public static void setLoginReward(boolean isClaimed) {
        loginRewardPref.setValue(isClaimed);
    }

    public static void setEndTime(long endTime) {
        endTimePref.setValue(endTime);
    }

    public static void setLoginTime(long loginTime) {
        loginTimePref.setValue(loginTime);
    }

    public static void setSkipCount(int skipCount) {
        skipCountPref.setValue(skipCount);
    }
}
