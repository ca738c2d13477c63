package payment;

import app.view.GameViewCallbacks;

import events.EventCallback;

import login.SocialLoginClient;

/**
 * Checks a purchase with the order-check server and calls back true when the order is valid.
 */
public interface PayVerifier {
    void verify(SocialLoginClient client, GameViewCallbacks callbacks, String product, String orderId, String token, EventCallback<Boolean> callback, String orderToken);
}
