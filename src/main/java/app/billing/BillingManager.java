/*
 * Wraps the Google Play Billing client for in-app products. initialize() builds the client. Once a
 * connection finishes setup, initSkus() asks the skuProvider for product ids and
 * queryProductDetails() fetches their details. Each step sets a flag that canPurchase() checks,
 * and canPurchase() restarts the first missing step when asked. Purchase updates from the library,
 * including those re-read by restorePurchases(), are forwarded to the BillingListener on the UI
 * thread. The readiness flags are written from billing and provider callbacks and read by
 * canPurchase().
 */
package app.billing;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryProductDetailsResult;
import com.android.billingclient.api.QueryPurchasesParams;

import java.util.ArrayList;
import java.util.List;

import events.EventCallback;
import log.Log;
import login.SocialLoginClient;
import task.Confirmable;

public class BillingManager {
    /**
     * Read only by the disconnect handler, which uses it to decide whether a dropped connection is
     * reopened.
     */
    private boolean autoReconnect = true;
    private boolean connected, connecting;
    private boolean networkBlocked;
    private boolean skuInitialized, skuInitializing;
    private boolean productsReady, productsSyncing;

    private BillingClient billingClient;
    private Confirmable skuProvider;
    public SocialLoginClient logger;
    public final BillingListener callback;
    public final Activity activity;

    public BillingManager(Activity activity, BillingListener callback) {
        this.activity = activity;
        this.callback = callback;
    }

    private BillingClientStateListener stateListener = new BillingClientStateListener() {
        @Override
        public void onBillingServiceDisconnected() {
            // 尝试重新开启连接
            if (autoReconnect) {
                Log.info(this, "与Google的连接中断,尝试重新建立连接...");
                startConnection();
            }
        }

        @Override
        public void onBillingSetupFinished(BillingResult result) {
            connecting = false;
            if (isSuccess(result)) {
                // 与Google的连接建立完成，可以查询数据
                Log.warn(this, "与Google的连接建立完成");
                connected = true;
                // 连接完毕后初始化获取产品列表
                if (!skuInitialized) {
                    initSkus();
                }
            } else {
                // A failed setup is only logged and connected stays false, so a later
                // canPurchase() may start a new connection.
                Log.info(this, "与Google的连接建立失败!", BillingMessages.describeResult(result));
            }
        }
    };
    private PurchasesUpdatedListener purchasesListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
            if (isSuccess(result)) { //成功
                if (purchases != null && !purchases.isEmpty()) {
                    // Copies the list so the runnable posted to the UI thread holds its own list.
                    final List<Purchase> purchaseList = new ArrayList<>(purchases);
                    Log.warn(this, "订单更新 x", purchases.size());
                    logger.notifyError("订单更新 x" + purchases.size());
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onPurchases(purchaseList);
                        }
                    });
                } else {
                    // A successful update with a null or empty list is reported as onNoPurchases,
                    // which is also what an empty restore query produces.
                    Log.warn(this, "订单更新回调，返回purchases为空！");
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onNoPurchases();
                        }
                    });
                }
            } else {//购买失败
                // Any non-OK code, including a user cancel, goes to onPurchaseError with the raw
                // result.
                logger.notifyError("订单更新,返回失败! " + BillingMessages.describeResult(result));
                Log.warn(this, "订单更新 返回失败！", BillingMessages.describeResult(result));
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onPurchaseError(result);
                    }
                });
            }
        }
    };

    /**
     * 在新线程中异步建立连接
     */
    private void startConnection() {
        // The flags are set before the thread starts, so canPurchase() reports not ready until
        // onBillingSetupFinished runs; exceptions from startConnection are only printed.
        connected = false;
        connecting = true;
        new Thread() {
            @Override
            public void run() {
                try {
                    billingClient.startConnection(stateListener);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * 当前是否可以进行支付
     */
    public boolean canPurchase() {
        // Readiness needs a connection, initialized SKUs and synced products. Each call retries
        // only the first missing step and still returns false, so callers must ask again later.
        // Example: connected with SKUs loaded, but no products and no sync running, starts
        // queryProductDetails() and returns false.
        boolean connected = this.connected;
        boolean ready = connected && skuInitialized && productsReady;
        // networkBlocked is reset on each call. It is set only when not connected and
        // logger.shouldCancel() is false, and in that case no reconnect is tried.
        networkBlocked = false;
        if (!ready) {
            if (!connected) {
                if (logger.shouldCancel()) {
                    // Checking the library's own connection state avoids starting a second
                    // connection while one is in progress.
                    if (billingClient.getConnectionState() != BillingClient.ConnectionState.CONNECTING) {
                        Log.warn(this, "支付未就绪,未与Google连接,重新建立与Google的连接...");
                        startConnection();
                    } else {
                        Log.warn(this, "支付未就绪,正在与Google进行连接...");
                    }
                } else {
                    networkBlocked = true;
                    Log.warn(this, "支付未就绪,网络检测失败,无网络!");
                }
            } else if (!skuInitialized) {
                // When isCancelable() is false, the provider is asked to confirm again, which
                // reruns the callback installed by initSkus().
                if (!skuProvider.isCancelable()) {
                    Log.warn(this, "支付未就绪,SKU未初始化,重新初始化");
                    skuProvider.confirm();
                } else {
                    Log.warn(this, "支付未就绪,SKU正在初始化");
                }
            } else if (!productsReady) {
                if (!productsSyncing) {
                    Log.warn(this, "支付未就绪,SKU商品列表未同步,重新进行同步");
                    queryProductDetails();
                } else {
                    Log.warn(this, "支付未就绪,SKU商品列表正在同步中");
                }
            }
        }
        return ready;
    }

    /**
     * 融化订单(异步调用)
     */
    public void consume(ConsumeParams consumeParams, ConsumeResponseListener listener) {
        // The result arrives on the given listener from the library; this class keeps no record of
        // consumed orders.
        billingClient.consumeAsync(consumeParams, listener);
    }

    public void initialize(SocialLoginClient logger, Confirmable skuProvider) {
        this.skuProvider = skuProvider;
        this.logger = logger;
        // Must run before any other method, since the rest use the billingClient, logger and
        // skuProvider set here. No connection is opened here; canPurchase() starts one when it
        // finds none.
        billingClient = BillingClient.newBuilder(activity)
                .setListener(purchasesListener)
                .enablePendingPurchases(PendingPurchasesParams
                        .newBuilder()
                        .enablePrepaidPlans()
                        .enableOneTimeProducts()
                        .build())
                .build();
    }

    /**
     * 返回结果是否成功
     */
    public boolean isSuccess(BillingResult br) {
        // Only OK counts as success; every other code, such as an item already owned (7), is
        // treated as a failure.
        return br.getResponseCode() == BillingClient.BillingResponseCode.OK;
    }

    /**
     * 补发内购
     */
    public void restorePurchases() {
        logger.notifyError("补货查询订单");
        // Only in-app purchases are queried. Results go through purchasesListener, so restored
        // orders reach onPurchases on the UI thread just like new ones.
        billingClient.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder()
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build(),
                new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> purchases) {
                        // 处理购买的商品
                        purchasesListener.onPurchasesUpdated(billingResult, purchases);
                    }
                }
        );
    }

    public void initSkus() {
        // The callback is installed before confirm() so that a result delivered during confirm()
        // is still handled. On false, skuInitialized stays false and canPurchase() will confirm
        // again.
        skuProvider.setCallback(new EventCallback<Boolean>() {
            @Override
            public void call(Boolean param) {
                skuInitializing = false;
                if (param) {
                    Log.warn(this, "SKU初始化完成");
                    skuInitialized = true;
                    // 查询商品列表
                    queryProductDetails();
                } else {
                    Log.info(this, "SKU初始化失败");
                }
            }
        });
        skuInitializing = true;
        skuProvider.confirm();
        Log.warn(this, "初始化SKU数据...");
    }

    /**
     * 同步商品信息
     */
    public void queryProductDetails() {
        List<QueryProductDetailsParams.Product> skusList = new ArrayList<>();
        String[] skuIdList = skuProvider.getTags();
        // Builds one in-app product entry for each id returned by getTags().
        for (int i = 0; i < skuIdList.length; i++) {
            skusList.add(
                    QueryProductDetailsParams.Product.newBuilder()
                            .setProductId(skuIdList[i])
                            .setProductType(BillingClient.ProductType.INAPP)
                            .build());
        }
        QueryProductDetailsParams.Builder builder = QueryProductDetailsParams.newBuilder();
        builder.setProductList(skusList);
        // productsSyncing stays true until the response arrives, so canPurchase() does not start
        // an overlapping query.
        productsSyncing = true;
        billingClient.queryProductDetailsAsync(builder.build(), new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(@NonNull BillingResult billingResult, @NonNull QueryProductDetailsResult queryProductDetailsResult) {
                // On failure productsReady stays false, and canPurchase() retries the query later.
                if (isSuccess(billingResult)) {
                    productsReady = true;
                    callback.onProductDetails(queryProductDetailsResult.getProductDetailsList());
                } else {
                    Log.info(this, "同步商品信息失败!", BillingMessages.describeResult(billingResult));
                }
                productsSyncing = false;
            }
        });
    }

    public BillingResult launchPurchase(ProductDetails product) {
        // Uses the product's one-time purchase offer token, so this path serves one-time in-app
        // products.
        List<BillingFlowParams.ProductDetailsParams> prodList = new ArrayList<>();
        prodList.add(
                BillingFlowParams.ProductDetailsParams.newBuilder()
                        .setProductDetails(product)
                        .setOfferToken(product.getOneTimePurchaseOfferDetails().getOfferToken())
                        .build()
        );

        // The returned result only tells whether the purchase screen was launched; the purchase
        // outcome arrives later through purchasesListener.
        BillingFlowParams params = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(prodList)
                .build();
        // Launch the billing flow
        return billingClient.launchBillingFlow(activity, params);
    }

}
