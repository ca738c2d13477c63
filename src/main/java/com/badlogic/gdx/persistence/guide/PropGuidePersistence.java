/*
 * Stores whether the guide reward was claimed in its own preferences file. The pregame guide flag
 * goes into the shared keyed store of GuidePersistence under "pregameGuid".
 */
package com.badlogic.gdx.persistence.guide;

import com.badlogic.gdx.Preferences;

import app.platform2.PrefCache;

import app.prefs.BooleanPref;

public class PropGuidePersistence {
    private static final Preferences propPreferences = PrefCache.getPrefs("PropGuidePersistence.xml", false);
    private static final BooleanPref rewardStorage;

    static {
        rewardStorage = new BooleanPref("isGetGuideReward", propPreferences);
    }

    public static boolean isGetGuideReward() {
        return rewardStorage.getValue();
    }

    public static void setGetGuideReward(boolean isReward) {
        rewardStorage.setValue(isReward);
    }


    public static void markPregameGuideShown() {
        // Because it uses that shared store, this flag lives in GuidePreferences.xml alongside the
        // module guide flags.
        GuidePersistence.guideStorage.setValue("pregameGuid", true);
    }

    public static boolean isPregameGuideShown() {
        return GuidePersistence.guideStorage.getValue("pregameGuid");
    }
}
