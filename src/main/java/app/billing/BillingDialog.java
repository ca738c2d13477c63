package app.billing;

import android.app.Activity;

import app.confirm.ConfirmMode;
import app.view.GameViewCallbacks;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;

import events.EventCallback;
import events.GameEvent;
import events.RewardInfo;

import log.Log;

import login.LoginListener;
import login.PendingRequest;
import login.SocialLoginClient;

import payment.PayVerifier;

import task.Confirmable;

import java.util.HashMap;
import java.util.List;

/**
 * The purchase controller SocialLoginClient.launch builds. It owns the BillingManager, starts the
 * purchase of a product (onMessage), has every purchase the store reports checked by the order
 * verifier, consumes it and tells the waiting request's listener; a purchase no request waits for
 * (found by restoring) goes to the restore handler. A granted order calls the purchase callback and
 * the reward handler (with its price in cents), a restored one the restore callback.
 */
public class BillingDialog implements GameViewCallbacks, BillingListener {
    private final BillingManager billing;
    private final ConfirmMode confirmMode;
    private final HashMap<String, ProductDetails> products = new HashMap<>();
    private PayVerifier verifier;
    private SocialLoginClient client;
    private PendingRequest request;
    private GameEvent purchaseCallback, restoreCallback;
    private EventCallback<Integer> rewardHandler;
    private RewardInfo restoreHandler;

    public BillingDialog(Activity activity, ConfirmMode confirmMode) {
        this.billing = new BillingManager(activity, this);
        this.confirmMode = confirmMode;
    }

    public void setOrderVerifier(PayVerifier verifier) {
        this.verifier = verifier;
    }

    @Override
    public void bindSession(SocialLoginClient client, Confirmable skuProvider) {
        this.client = client;
        billing.initialize(client, skuProvider);
    }

    @Override
    public boolean isActive() {
        return billing.canPurchase();
    }

    /** Starts the purchase of a product; the listener hears how it ends. */
    @Override
    public void onMessage(String productId, LoginListener listener, String from) {
        ProductDetails product = products.get(productId);
        if (product == null) {
            int code = BillingClient.BillingResponseCode.ITEM_UNAVAILABLE;
            listener.onError(code, BillingMessages.describeCodeEn(code));
            return;
        }
        request = new PendingRequest(productId, listener, from);
        BillingResult result = billing.launchPurchase(product);
        if (!billing.isSuccess(result)) {
            request = null;
            listener.onError(result.getResponseCode(), BillingMessages.describeResult(result));
        }
    }

    /** Sent instead of a purchase while billing is not ready. */
    @Override
    public void onScoreChanged(int state) {
        Log.warn(this, "billing not ready", state);
    }

    /** Restores purchases; they come back through onPurchases. */
    @Override
    public void onRoundEnd() {
        billing.restorePurchases();
    }

    @Override
    public void onRoundStart(GameEvent callback) {
        purchaseCallback = callback;
    }

    @Override
    public void onEventUpdate(GameEvent callback) {
        restoreCallback = callback;
    }

    @Override
    public void onRewardShown(RewardInfo handler) {
        restoreHandler = handler;
    }

    @Override
    public void onCallbackRegistered(EventCallback<Integer> handler) {
        rewardHandler = handler;
    }

    @Override
    public void onProductDetails(List<ProductDetails> details) {
        for (ProductDetails product : details) {
            products.put(product.getProductId(), product);
        }
    }

    @Override
    public void onPurchases(List<Purchase> purchases) {
        for (Purchase purchase : purchases) {
            for (String productId : purchase.getProducts()) {
                String from = request != null && request.token.equals(productId) ? request.name : "";
                verifier.verify(client, this, purchase.getPurchaseToken(), purchase.getOrderId(), productId,
                        new PurchaseCallback(this, productId, purchase.getPurchaseToken(), purchase.getOrderId(), true), from);
            }
        }
    }

    @Override
    public void onNoPurchases() {
    }

    @Override
    public void onPurchaseError(BillingResult result) {
        if (request != null) {
            request.listener.onError(result.getResponseCode(), BillingMessages.describeResult(result));
            request = null;
        }
    }

    /** The order was checked: consume it, then hand it to its request, or to the restore handler. */
    @Override
    public void onPurchaseSuccess(PurchaseCallback purchase) {
        if (purchase.autoConsume) {
            billing.consume(ConsumeParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build(), (result, token) -> {
            });
        }
        if (request != null && request.token.equals(purchase.productId)) {
            LoginListener listener = request.listener;
            request = null;
            listener.onSuccess(purchase.orderId, purchase.productId);
            ProductDetails product = products.get(purchase.productId);
            int price = (int) (product.getOneTimePurchaseOfferDetails().getPriceAmountMicros() / 10000);
            client.getResultCallback().onResult(purchase.productId, String.valueOf(price));
            purchaseCallback.call();
            rewardHandler.call(price);
        } else if (restoreHandler != null) {
            restoreHandler.onRestored(purchase.productId);
            restoreCallback.call();
        }
    }

    @Override
    public void onPurchaseFailed(String orderId, int code, String message) {
        if (request != null) {
            request.listener.onError(code, message);
            request = null;
        }
    }
}
