package shop;

/** Stands in for the billing library's purchase hooks (restored purchases and the restore action). */
public class PurchaseHooks {
    public static void handlePurchase(String sku) {
    }

    public static void setRestoreAction(Runnable action) {
    }
}
