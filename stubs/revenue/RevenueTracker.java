package revenue;

/** Stands in for the SDK's revenue tracker; nothing is tracked. */
public class RevenueTracker {
    private static final RevenueTracker instance = new RevenueTracker();

    public static RevenueTracker getInstance() {
        return instance;
    }

    public void trackPurchase(float amount, String price) {
    }
}
