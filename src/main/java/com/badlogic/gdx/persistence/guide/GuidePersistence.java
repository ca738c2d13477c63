/*
 * Keeps guide-shown flags in one keyed boolean store backed by GuidePreferences.xml. On every
 * config signal it walks the modules in declaration order and shows the guide of the first one
 * whose unlock level is passed and whose flag is unset, so at most one guide appears per signal.
 * Numeric guide ids use the same store, keyed by their decimal string.
 */
package com.badlogic.gdx.persistence.guide;

import app.bootstrap.GameEvents;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.ui.common.RemoveAdsDialog;
import com.badlogic.gdx.ui.main.ClockInDialog;
import com.badlogic.gdx.ui.main.GiftDialog;
import com.badlogic.gdx.ui.main.VipPage;

import util.events.VoidListener;

import app.audio.LevelManager;

import app.platform2.PrefCache;

import app.prefs.KeyedBooleanPref;

public class GuidePersistence {


    public static final KeyedBooleanPref guideStorage;
    public static final Preferences guidePreferences = PrefCache.getPrefs("GuidePreferences.xml", true);

    static {
        guideStorage = new KeyedBooleanPref("isGuide", guidePreferences);

        // shows the guide of the first opened module that has not been guided yet
        GameEvents.configSignal.add(levelSettings -> {
            for (Module module : Module.values()) {
                // Module flags are keyed as "module" plus the module key, which keeps them apart
                // from the numeric keys.
                boolean guideRead = guideStorage.getValue("module" + module.key);
                boolean moduleOpenCondition = module.isOpen();
                boolean noGuideRecord = !guideRead;
                if (noGuideRecord && moduleOpenCondition) {
                    // The flag is written before the guide runs, so a guide that fails is not
                    // shown again.
                    guideStorage.setValue("module" + module.key, true);
                    module.guide.invoke();
                    break;
                }
            }
        });
    }


    public static void markGuideShown(int id) {
        guideStorage.setValue(String.valueOf(id), true);
    }

    public static boolean isGuideShown(int id) {
        return guideStorage.getValue(String.valueOf(id));
    }

    private enum Module {
        /**
         * Declaration order, not openLevel, decides priority. With level 23 passed and no flags
         * set, CLOCK_IN shows first and MAIN_INTERFACE_GIFT last.
         */
        CLOCK_IN(11, "clockIn", ClockInDialog.createDialog),
        NO_AD(17, "noAd", RemoveAdsDialog.removeAdsAction),
        VIP(23, "vip", VipPage.screenFactory),
        MAIN_INTERFACE_GIFT(19, "mainInterfaceGift", GiftDialog.factory);

        private final int openLevel;
        private final String key;
        private final VoidListener guide;

        Module(int openLevel, String key, VoidListener guide) {
            this.openLevel = openLevel;
            this.key = key;
            this.guide = guide;
        }

        private boolean isOpen() {
            return LevelManager.isLevelPassed(openLevel);
        }

        @Override
        public String toString() {
            return "GuidePersistence.Module." + name() + "(openLevel=" + openLevel + ", key=" + key + ", guide=" + guide
                    + ")";
        }
    }


}
