/*
 * Checks whether the main layer has input focus, and runs the exit path from a level back to the
 * menu.
 */
package com.badlogic.gdx.service;

import app.audio.GameManager;
import app.audio.SoundManager;
import app.input.LayerManager;
import app.layer.MainLayer;

import app.json.AdManager;

import registry.ActivityRegistry;

public class MainLayerService {
    /**
     * 检查 MainLayer 是否处于最上层并可以响应输入
     */
    public static boolean isMainLayerAvailable() {
        return LayerManager.top() instanceof MainLayer && MainLayer.getInstance().isInputEnabled();
    }

    /**
     * Exits the stage and stops all sounds first, records the result of a main level with true,
     * and reports a loss. It then returns to the menu, either directly or from the interstitial ad
     * callback regardless of that callback's boolean.
     */
    public static void backToMainLayer() {
        GameManager.getStage().onExit();
        SoundManager.stopAllSounds();
        if (GameManager.getGameScene().level.isMainLevel()) {
            GameManager.recordResult(GameManager.getGameScene().level.levelId, true);
        }
        ActivityRegistry.reportLose(GameManager.getGameScene(), true);

        if (AdService.isPlayBackToMainLayerAd()) {
            AdManager.showInterstitial(true, "GPause_returnM", (b -> {
                GameManager.returnToMenu();
            }));
        } else {
            GameManager.returnToMenu();
        }
    }
}
