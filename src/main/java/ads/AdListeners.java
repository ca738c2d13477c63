package ads;

public class AdListeners {
    public interface AdListener {
        void onAdLoaded();

        void onAdFailed();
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
