/*
 * Static ad rules keyed to level progress and purchases. Loading the class starts a stage action
 * that shows or hides the banner every 1 s. init is empty, and calling it only forces that static
 * block to run. The banner shows only past level 21, without a no-ad subscription, when
 * isHideBannerTempSet is false, and while a MainLayer or GameLayer is on top.
 */
package com.badlogic.gdx.service;

import app.scene2.ActionFactory;

import ads.AdListeners;

import com.badlogic.gdx.Billing;

import app.dialog.BaseGame;
import app.dialog.BaseLayer;

import app.input.LayerManager;

import app.layer.GameLayer;
import app.layer.MainLayer;

import app.audio.LevelManager;

import app.json.AdManager;

public class AdService {
    /**
     * Set to true to hide the banner on the next tick without changing availability.
     */
    public static boolean isHideBannerTempSet;
    private static final float BANNER_AD_HEIGHT = 100;
    private static final int BANNER_AD_AVAILABLE_LEVEL = 21;
    private static final int MAX_SKIP_SETTLE_INTER_AD_LEVEL = 5;
    private static final int BACK_TO_MAIN_LAYER_AD_AVAILABLE_LEVEL = MAX_SKIP_SETTLE_INTER_AD_LEVEL;

    static {
        showBannerAdOnMainLayer();
    }

    private AdService() {

    }

    public static float currentBannerAdPlaceHolderHeight() {
        boolean currentBannerAdAvailable = isBannerAdAvailable();
        // Layout space reserved for the banner is 100 when it is available and 0 otherwise, even
        // while it is hidden temporarily.
        return currentBannerAdAvailable ? BANNER_AD_HEIGHT : 0;
    }

    public static void init() {
    }

    public static boolean isBannerAdAvailable() {
        if (!LevelManager.isLevelPassed(BANNER_AD_AVAILABLE_LEVEL)) return false;

        return !NoAdService.hasNoAdSubscription();
    }

    public static boolean isBannerAdDisplay() {
        if (!isBannerAdAvailable()) return false;

        if (isHideBannerTempSet) return false;
        final BaseLayer currentLayer = LayerManager.top();
        return currentLayer instanceof MainLayer || currentLayer instanceof GameLayer;
    }

    public static boolean isPlayBackToMainLayerAd() {
        if (!AdManager.isInterstitialReady(true))
            return false;
        if (!AdManager.isInterstitialReady(true) || AdManager.isShowing()) {
            return false;
        }
        return LevelManager.isLevelPassed(BACK_TO_MAIN_LAYER_AD_AVAILABLE_LEVEL);
    }

    public static boolean isRemoveAdPurchased() {
        // Both store flags must be set; removeAdPurchase sets both, so this returns true
        // afterwards.
        return Billing.instance.getStore().isNoAdPurchased()
                && Billing.instance.getStore().isNoAdConfirmed();
    }

    public static boolean isSkipSettleInterAd() {
        // True until level 5 is passed.
        return !LevelManager.isLevelPassed(MAX_SKIP_SETTLE_INTER_AD_LEVEL);
    }

    public static void removeAdPurchase() {
        Billing.instance.getStore().setNoAdPurchased(true);
        Billing.instance.getStore().setNoAdConfirmed(true);

    }

    public static void showBannerAdOnMainLayer() {
        BaseGame.getStage().addAction(ActionFactory.runAndRepeatEvery(() -> {
            updateBannerShow();
        }, 1));
    }

    public static void updateBannerShow() {
        if (isBannerAdDisplay()) {
            // Show or hide is sent on every tick, whether or not the state changed.
            AdListeners.noOp.showBanner();
        } else {
            AdListeners.noOp.hideBanner();
        }
    }
}
