/*
 * Sells the main-interface gift through the ad/payment manager and records the purchase in this
 * service's own preferences file. After a successful payment, the gift's rewards are claimed, a
 * reward popup is queued and the purchase is tracked. The purchased flag is then stored, and only
 * after that does the caller's callback run. Availability is checked separately by isAvailable;
 * buying does not consult it.
 */
package com.badlogic.gdx.service.maininterfacegift;

import servertime.ServerTime;

import app.user.MainInterfaceGift;

import app.audio.LevelManager;
import app.audio.AdPayManager;

import app.prefs.BooleanPref;

import com.badlogic.gdx.data.RewardGroup;
import com.badlogic.gdx.data.Sku;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.service.DebugService;
import com.badlogic.gdx.service.RewardService;

import util.events.VoidListener;

import app.bootstrap.ServiceEvents;

import app.platform2.PrefCache;

import app.json.SceneUtils;

import completion.Completion;

public class MainInterfaceGiftService {
    public static final int AVAILABLE_LEVEL = 19;
    private static final Preferences PREFERENCES = PrefCache.getPrefs("MainInterfaceGiftService", false);
    private static final BooleanPref IS_MAIN_INTERFACE_GIFT_PURCHASE = new BooleanPref(
            "isMainInterfaceGiftPurchase",
            PREFERENCES
    );

    private MainInterfaceGiftService() {
    }

    public static void buyMainInterfaceGift(VoidListener onSuccess) {
        // Always sells the first configured gift, so the config list must not be empty.
        MainInterfaceGift mainInterfaceGift = MainInterfaceGiftConfigService.MAIN_INTERFACE_GIFT.get(0);
        AdPayManager.payWithAd("MainInterfaceGift",
                Sku.BEGINNERS_GIFT_999.name,
                "MainInterfaceGift",
                mainInterfaceGift.getPrice(),
                () -> {
                    Completion completion = RewardService.claim("mainInterfaceGift",
                            RewardGroup.fromCollection(mainInterfaceGift.getItemData()));
                    // Queues popup type 10. Its queue entry is released only when the reward
                    // completion is disposed, so the next queued popup waits for it.
                    ServiceEvents.dataEvent.add(10, popupQueue -> {
                        completion.getDisposeSignal().add(() -> popupQueue.getDisposeSignal().invoke());
                    });
                    SceneUtils.trackEvent("MainInterfaceGift",
                            RewardGroup.fromCollection(mainInterfaceGift.getItemData()));
                    // The flag is stored and flushed before onSuccess, so the callback already
                    // sees isMainInterfaceGiftPurchase() as true.
                    IS_MAIN_INTERFACE_GIFT_PURCHASE.setValue(true);
                    PREFERENCES.flush();
                    onSuccess.invoke();
                },
                null,
                null);
    }

    public static void clear() {
        // Wipes every key in this service's preferences, including the purchased flag.
        PREFERENCES.clear();
        PREFERENCES.flush();
    }

    public static boolean isAvailable() {
        // Debug mode skips both the server-time check and the level check.
        if (DebugService.getDebug().isEnabled()) {
            return true;
        }

        if (!ServerTime.isSynced()) {
            return false;
        }

        return LevelManager.isLevelPassed(AVAILABLE_LEVEL);
    }

    public static boolean isMainInterfaceGiftPurchase() {
        return IS_MAIN_INTERFACE_GIFT_PURCHASE.getValue();
    }
}
