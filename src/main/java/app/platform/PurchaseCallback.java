/*
 * Receives purchase results as a LoginListener. Both outcomes reset and pause AdManager and
 * dismiss the waiting popup. Success forwards the order id and receipt to the callback when one
 * was given; an error is only logged, and the callback is not called.
 */
package app.platform;

import app.json.AdManager;
import app.purchase.PurchaseAwaitingPopup;

import callback.ResultCallback;

import log.Log;
import login.LoginListener;

/**
 * 购买结果回调，成功时转发给 ResultCallback
 */
class PurchaseCallback implements LoginListener {

    final PlatformBridge bridge;
    final ResultCallback callback;

    PurchaseCallback(PlatformBridge bridge, ResultCallback callback) {
        this.bridge = bridge;
        this.callback = callback;
    }

    @Override
    public void onSuccess(String orderId, String receipt) {
        AdManager.reset();
        AdManager.setPaused(true);
        PurchaseAwaitingPopup.dismiss();
        if (callback != null) {
            callback.onResult(orderId, receipt);
        }
    }

    @Override
    public void onError(int code, String error) {
        Log.error("BuyEvent", "buy errCode " + code, "errMsg: " + error);
        AdManager.reset();
        AdManager.setPaused(true);
        PurchaseAwaitingPopup.dismiss();
    }
}
