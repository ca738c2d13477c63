/*
 * Counts the distinct days on which the game has been started, persisting the count and the
 * timestamp of the last counted start. The work happens in the static initializer, so it runs once
 * per process, when the class is first loaded.
 */
package com.badlogic.gdx.service.stat;

import app.prefs.IntPref;
import app.prefs.LongPref;

import com.badlogic.gdx.Preferences;

import app.util2.Log;

import app.json.TimeUtil;
import app.json.TimeUtil2;

import app.platform2.PrefCache;

/**
 * 登录天数统计功能
 */
public class LoginDayStatService {

    public static final String TAG = "LoginDayStatService";

    private LoginDayStatService() {
    }

    /**
     * Has no body; calling it forces class loading, which runs the static block below.
     */
    public static void init() {
    }

    static {
        Log.trace(TAG, "登录天数记录服务初始化");
        long now = TimeUtil.now();
        // Two starts on the same day leave both values unchanged; a start on a later day adds one
        // to the count and stores the current time.
        if (TimeUtil2.isDifferentDay(now, LoginDayStatPreferences.getRecordTimestamp())) {
            LoginDayStatPreferences.setLoginDays(LoginDayStatPreferences.getLoginDays() + 1);
            LoginDayStatPreferences.setRecordTimestamp(now);
        }
    }

    public static class LoginDayStatPreferences {

        private static final Preferences PREFERENCES = PrefCache.getPrefs("LoginDayStatPreferences.xml", true);
        private static final LongPref recordTimestamp = new LongPref("recordTimestamp", PREFERENCES);
        private static final IntPref loginDays = new IntPref("loginDays", PREFERENCES);

        public static int getLoginDays() {
            return loginDays.getValue();
        }

        public static long getRecordTimestamp() {
            return recordTimestamp.getValue();
        }

        public static void setLoginDays(int loginDays) {
            LoginDayStatPreferences.loginDays.setValue(loginDays);
        }

        public static void setRecordTimestamp(long recordTimestamp) {
            LoginDayStatPreferences.recordTimestamp.setValue(recordTimestamp);
        }
    }
}
