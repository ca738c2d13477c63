package com.badlogic.gdx;

import com.badlogic.gdx.graphics.Pixmap;

import java.util.Map;

import app.callback.Callback;
import callback.ResultCallback;
import fontgen.LabelStyleBuilder;

/**
 * What the game asks of the platform it runs on: ads, purchases, the store page, analytics, the
 * version, the game screen and text drawn with the platform's fonts. Android: PlatformBridge.
 */
public interface GamePlatform {
    /** Loads the ads. */
    void loadAd();

    /** Opens the store page of the given package. */
    void b(String id);

    /** An interstitial ad is ready. */
    boolean m();

    /** Shows a rewarded ad, then calls back with whether the reward was earned. */
    void c(String name, Callback<Boolean> callback);

    /** A video ad is ready. */
    boolean t();

    /** Shows an interstitial ad. */
    void f(String name, Callback<Boolean> callback);

    /** Shows a video ad. */
    void l(String name, Callback<Boolean> callback);

    boolean s();

    /** Analytics event with parameters. */
    void u(String name, Map<String, String> params);

    /** Buys the item; onSuccess gets the order id and the sku. */
    void i(String sku, ResultCallback<String, String> onSuccess, String eventName);

    /** A rewarded ad is ready. */
    boolean h();

    String getVersion();

    /** The game screen. */
    Screen j();

    void k(String json);

    void d(String prefId, int actionId, double actionValue);

    void a(String messageType, String messageBody);

    void o(String containerTag);

    void g(int tagId);

    void q(String label);

    void r(String serverMessageId);

    void p();

    /** Analytics event. */
    void n(String eventKey);

    /** The text drawn in the given style. */
    Pixmap e(String text, LabelStyleBuilder style);
}
