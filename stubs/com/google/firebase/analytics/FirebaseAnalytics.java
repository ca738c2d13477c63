package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

/** Stands in for Firebase Analytics; events go nowhere. */
public class FirebaseAnalytics {
    public static class Param {
        public static final String LEVEL_NAME = "level_name";
    }

    /**
     * Each call gives a new instance, unlike Firebase's shared one.
     */
    public static FirebaseAnalytics getInstance(Context context) {
        return new FirebaseAnalytics();
    }

    public void logEvent(String name, Bundle params) {
    }
}
