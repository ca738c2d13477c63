package adcontrol;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * Stands in for the ad SDK's controller (interstitial, rewarded and banner units). No ad is ever
 * ready and none is shown: an interstitial or video listener hears at
 * once that no ad was shown.
 */
public class AdController {
    /** Told the outcome of a shown ad. */
    public interface Listener {
        void onResult(boolean value);
    }

    public AdController(Activity activity, ViewGroup root) {
    }

    public AdController setupInterstitial(String unitId) {
        return this;
    }

    public AdController setupRewarded(String unitId) {
        return this;
    }

    public AdController setupBanner(String unitId) {
        return this;
    }

    public AdController setLock(Object lock) {
        return this;
    }

    public void startAutoLoad() {
    }

    public void showDebugPanel() {
    }

    public void load() {
    }

    public void markLoaded() {
    }

    public boolean isInterstitialReady() {
        return false;
    }

    public boolean isVideoReady() {
        return false;
    }

    public boolean isRewardedReady() {
        return false;
    }

    public boolean isRewardedReady(Object lock) {
        return false;
    }

    public void showInterstitial() {
    }

    public void showInterstitial(Listener listener) {
        listener.onResult(false);
    }

    public void showVideo(Listener listener) {
        listener.onResult(false);
    }

    public void showRewarded(Listener listener, Object lock) {
    }
}
