/*
 * Reports the remove-ads state and whether the no-ad offer may be shown.
 */
package com.badlogic.gdx.service;

import servertime.ServerTime;

import app.audio.LevelManager;
import app.audio.SharedData;

public class NoAdService {
    public static final int AVAILABLE_LEVEL = 17;

    private NoAdService() {
    }

    public static boolean hasNoAdSubscription() {
        return SharedData.getResource().isRemoveAutomaticAd();
    }

    /**
     * Debug mode always allows it; otherwise server time must be synced and level 17 passed.
     */
    public static boolean isAvailable() {
        if (DebugService.getDebug().isEnabled()) {
            return true;
        }
        if (!ServerTime.isSynced()) {
            return false;
        }
        return LevelManager.isLevelPassed(AVAILABLE_LEVEL);
    }
}
