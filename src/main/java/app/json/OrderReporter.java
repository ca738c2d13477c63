package app.json;

/**
 * Reports a completed store order (AdPayManager, platform purchase) to the analytics sink.
 */
public class OrderReporter {
    public static void reportOrder(String orderId) {
        SceneUtils.trackEvent("order", "order_id", orderId);
    }
}
