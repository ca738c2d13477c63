package app.billing;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;

import java.util.List;

/**
 * What BillingManager reports: purchases bought or restored, none found, a failed request, the
 * products' details; and what a PurchaseCallback reports once an order was checked.
 */
public interface BillingListener {
    void onPurchases(List<Purchase> purchases);

    void onNoPurchases();

    void onPurchaseError(BillingResult result);

    void onProductDetails(List<ProductDetails> details);

    void onPurchaseSuccess(PurchaseCallback purchase);

    void onPurchaseFailed(String orderId, int code, String message);
}
