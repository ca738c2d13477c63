package billing;

import android.app.Activity;

import java.util.function.Supplier;

import login.LoginListener;

/**
 * Stands in for the billing library's manager. It never takes a payment: every purchase answers
 * unpaid (onError), and no purchase, restore or reward is ever reported.
 */
public class BillingManager {
    public interface OrderLogListener {
        void onLog(String optLog);
    }

    public interface PurchaseListener {
        void onPurchase(String sku, String price);
    }

    public interface RestoreHandler {
        void handle(String sku);
    }

    public interface RewardHandler {
        void grant(int amount);
    }

    /** The library's purchase, restore and reward callbacks. */
    public static class Callbacks {
        public void setPurchaseCallback(orientation.PurchaseCallback callback) {
        }

        public void setRestoreCallback(orientation.PurchaseCallback callback) {
        }

        public void setRewardHandler(RewardHandler handler) {
        }

        public void restorePurchases() {
        }
    }

    private final Callbacks callbacks = new Callbacks();

    public static BillingManager create(Supplier<String> userId, String appKey, Activity activity, String[] skus) {
        return new BillingManager();
    }

    public BillingManager setOrderLogListener(OrderLogListener listener) {
        return this;
    }

    public void setVendor(String vendor) {
    }

    public void setPurchaseListener(PurchaseListener listener) {
    }

    public void setOnPurchased(Runnable onPurchased) {
    }

    public void setRestoreHandler(RestoreHandler handler) {
    }

    public Callbacks getCallbacks() {
        return callbacks;
    }

    /** Billing is never ready here. */
    public boolean isReady() {
        return false;
    }

    public void purchase(String sku, LoginListener listener, String eventName) {
        listener.onError(-1, "unpaid");
    }
}
