package app.json;

/**
 * Reports a rewarded ad watched to pay for an item (AdPayManager) to the analytics sink.
 */
public class AdTracker {
    public static void reportAdWatched(String itemName) {
        SceneUtils.trackEvent("adWatched", "from", itemName);
    }
}
