package app.json;

import app.callback.Callback;

import com.badlogic.gdx.GamePlatform;
import com.badlogic.gdx.service.AdService;
import com.badlogic.gdx.service.vip.VipService;
import com.badlogic.gdx.t_2;

/**
 * The game's ad facade. Whether an ad is ready, and showing it, is the platform's (GamePlatform); the
 * platform reports back through reset() and setPaused() around each ad it shows.
 */
public class AdManager {
    /** Read by UpdateDialog (it then keeps the prompt open); nothing sets it. */
    public static boolean noAds;
    /** The newest version the remote config names; MiscService offers an update above ours. */
    public static int remoteVersion;
    /** An ad is on screen: set by the platform before it shows one, cleared when it reports back. */
    private static boolean paused;

    private static GamePlatform platform() {
        return t_2.q.m();
    }

    public static boolean isRewardReady() {
        return platform().h();
    }

    /** An interstitial is loaded (the platform has one kind, so inGame changes nothing). */
    public static boolean isInterstitialReady(boolean inGame) {
        return platform().m();
    }

    public static boolean isShowing() {
        return paused;
    }

    /** No interstitials: remove-ads was bought, or the player is VIP. */
    public static boolean isAdFree() {
        return AdService.isRemoveAdPurchased() || VipService.isVip();
    }

    public static boolean isAdsEnabled() {
        return !noAds;
    }

    public static void setPaused(boolean paused) {
        AdManager.paused = paused;
    }

    /** Forgets the state of the last ad. */
    public static void reset() {
        paused = false;
    }

    /**
     * Shows a rewarded ad for the placement; the listener gets true once it was watched, and false
     * at once when none is ready. A VIP's daily ad skip counts as watched, without an ad.
     */
    public static void showRewarded(String placement, Callback<Boolean> listener) {
        if (VipService.tryVipSkipAd()) {
            listener.call(true);
            return;
        }
        if (!isRewardReady()) {
            listener.call(false);
            return;
        }
        platform().c(placement, listener);
    }

    /** Shows an interstitial; the listener gets what the platform reports. */
    public static void showInterstitial(boolean inGame, String placement, Callback<Boolean> listener) {
        platform().f(placement, listener);
    }
}
