/*
 * Answers life questions from LifeManager; unlimited life blocks buying and always counts as
 * available.
 */
package com.badlogic.gdx.service;

import app.audio.GameManager;
import app.audio.LifeManager;

public class LifeService {
    private LifeService() {
    }

    public static boolean canLivesBePurchased() {
        return LifeManager.getLifeCount() < LifeManager.getMaxLife()
                && !LifeManager.isUnlimitedLife();
    }

    public static boolean isLifeAvailable() {
        return LifeManager.getLifeCount() > 0
                || LifeManager.isUnlimitedLife();
    }

    /**
     * True whenever GameManager.levelLoaded is false.
     */
    public static boolean willLoseHealthPoint() {
        return !GameManager.levelLoaded;
    }
}
