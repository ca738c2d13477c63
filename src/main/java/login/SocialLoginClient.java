/*
 * Wraps one GameViewCallbacks instance and routes login, reward, session and error traffic through
 * it. The static launch factory builds a BillingDialog with an OrderVerifier as that instance and
 * binds a DefaultConfirmable made from the given tokens. Requests go through requestAuth, which
 * forwards them only while the authenticator reports itself active. Optional callbacks and a
 * cancel check sit in fields that the setters fill and later calls read.
 */
package login;

import android.app.Activity;
import app.billing.BillingDialog;
import events.EventCallback;
import callback.ResultCallback;
import events.RewardInfo;
import callback.ValueSupplier;
import app.confirm.ConfirmMode;
import app.pay.OrderVerifier;
import app.view.GameViewCallbacks;
import task.Confirmable;
import task.DefaultConfirmable;

public class SocialLoginClient {
    /**
     * Fixed at construction; every login, reward and session call delegates to it.
     */
    private final GameViewCallbacks authenticator;
    private String appId;
    private EventCallback<String> errorCallback;
    private ResultCallback<String, String> resultCallback;
    /**
     * Null until setCancelCheck is called; until then shouldCancel reports false.
     */
    private ValueSupplier<Boolean> cancelCheck;

    public SocialLoginClient(GameViewCallbacks args) {
        this.appId = "sampleworks";
        this.authenticator = args;
    }

    /**
     * Order matters: the verifier is set on the dialog before the client wraps it, and
     * addInterceptor runs last so the session is bound to an already constructed client.
     */
    public static SocialLoginClient launch(ValueSupplier<String> receiptProvider, String platformId, Activity activity, String... tokens) {
        BillingDialog dialog = new BillingDialog(activity, ConfirmMode.URLConfirm);
        dialog.setOrderVerifier(new OrderVerifier(receiptProvider, platformId));
        SocialLoginClient client = new SocialLoginClient(dialog);
        client.addInterceptor(new DefaultConfirmable(tokens));
        return client;
    }

    public boolean isLoggedIn() {
        return authenticator.isActive();
    }

    public String getAppId() {
        return appId;
    }

    public GameViewCallbacks getAuthenticator() {
        return authenticator;
    }

    public ResultCallback<String, String> getResultCallback() {
        return resultCallback;
    }

    public void addInterceptor(Confirmable args) {
        authenticator.bindSession(this, args);
    }

    public boolean shouldCancel() {
        // Reads the field once into a local so the null check and the call use the same supplier.
        ValueSupplier<Boolean> check = cancelCheck;
        return check != null && check.call();
    }

    /**
     * Returns true after forwarding all three arguments to onMessage when logged in; otherwise
     * calls onScoreChanged(1), leaves the callback unused and returns false.
     */
    public boolean requestAuth(String token, LoginListener callback, String name) {
        if (isLoggedIn()) {
            authenticator.onMessage(token, callback, name);
            return true;
        } else {
            authenticator.onScoreChanged(1);
            return false;
        }
    }

    public void setCancelCheck(ValueSupplier<Boolean> cb) {
        cancelCheck = cb;
    }

    public void sendEvent(RewardInfo callbacks) {
        getAuthenticator().onRewardShown(callbacks);
    }

    public void setAppId(String id) {
        appId = id;
    }

    public void setResultCallback(ResultCallback<String, String> callback) {
        this.resultCallback = callback;
    }

    public void setErrorCallback(EventCallback<String> callback) {
        errorCallback = callback;
    }

    /**
     * Requires setErrorCallback to have been called first, since errorCallback starts null.
     */
    public void notifyError(String message) {
        errorCallback.call(message);
    }

}
