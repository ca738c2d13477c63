/*
 * Available only once level 8 is passed and the remove-ads purchase is not both purchased and
 * confirmed.
 */
package com.badlogic.gdx.service;

import inject.Component;

import app.audio.LevelManager;

@Component
public class AdRemoveHangBoxService {
    private static final int AVAILABLE_LEVEL = 8;

    public boolean isAvailable() {
        if (AdService.isRemoveAdPurchased()) return false;

        return LevelManager.isLevelPassed(AVAILABLE_LEVEL);
    }


}
