package ads;

public class AdListeners {
    public interface AdListener {
        void onAdLoaded();

        void onAdFailed();

        /** The banner at the screen's bottom (AdService.updateBannerShow); no banner unless the platform's listener shows one. */
        default void showBanner() {
        }

        default void hideBanner() {
        }
    }

    /**
     * Shared do-nothing listener for callers that need no callbacks.
     */
    public static AdListener noOp = new AdListener() {
        @Override
        public void onAdLoaded() {
        }

        @Override
        public void onAdFailed() {
        }
    };
}
