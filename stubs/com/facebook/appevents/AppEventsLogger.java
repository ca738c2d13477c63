package com.facebook.appevents;

import android.app.Application;
import android.content.Context;

/** Stands in for the Facebook SDK's app-event logger; events go nowhere. */
public class AppEventsLogger {
    public static void activateApp(Application application) {
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName) {
    }
}
