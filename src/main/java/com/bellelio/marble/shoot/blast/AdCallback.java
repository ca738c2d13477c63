/*
 * Passes ad events to the activity's AdController: a load marks it loaded, and a failed load may
 * show a ready interstitial in place of the failed ad.
 */
package com.bellelio.marble.shoot.blast;

import ads.AdListeners;

class AdCallback implements AdListeners.AdListener {
    final GameActivity activity;
    AdCallback(GameActivity activity){
        this.activity=activity;
    }

    public boolean isInterstitialReady() {
        return activity.adManager.isInterstitialReady();
    }

    public boolean isRewardedReady() {
        return activity.adManager.isRewardedReady();
    }
    @Override
    public void onAdLoaded() {
        this.activity.adManager.markLoaded();
    }

    @Override
    public void onAdFailed() {
        // The fallback is skipped when the stored flag is true or a rewarded ad is ready;
        // runOnUiThread puts the show call on the UI thread.
        if (activity.settingsPrefs.getBoolean("isBuyRemoveAutomaticAd", false)) {
            return;
        }else {
            if (isRewardedReady()) {
                return;
            }

            if (isInterstitialReady()) {
                activity.runOnUiThread(()->
                    activity.adManager.showInterstitial());
            }

        }
    }
}
