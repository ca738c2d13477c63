/*
 * Carries one purchase's product id, token, order id and auto-consume choice, and reports the
 * purchase outcome to a BillingListener once call() runs.
 */
package app.billing;

import log.Log;
import events.EventCallback;

public class PurchaseCallback implements EventCallback<Boolean> {
    public final BillingListener manager;
    public int resultCode = 0;
    public String resultMessage = "Unset";
    public final boolean autoConsume;
    public final String productId;
    public final String purchaseToken;

    public final String orderId;

    public PurchaseCallback(BillingListener manager, String productId, String purchaseToken, String orderId, boolean autoConsume) {
        this.manager = manager;
        this.productId = productId;
        this.purchaseToken = purchaseToken;
        this.orderId = orderId;
        this.autoConsume = autoConsume;
    }

    /**
     * On success this object is passed along so the listener can read its fields. On failure
     * orderId is sent with resultCode and resultMessage, which stay 0 and "Unset" unless set
     * before call().
     */
    @Override
    public void call(Boolean success) {
        if (success) {
            manager.onPurchaseSuccess(this);
        } else {//购买失败
            Log.warn(this, "购买流程失败");
            manager.onPurchaseFailed(orderId, resultCode, resultMessage);
        }
    }
}
