/*
 * Implements GamePlatform on Android by forwarding ad readiness and display to the activity's
 * adManager, store pages to the activity, and purchases to its sdkManager, and by rendering styled
 * text into Pixmaps with an Android Canvas. Each ad-showing method resets and pauses AdManager
 * first, then unpauses it in the completion callback before passing the boolean result on.
 * Purchases show a waiting popup, issue the request 400 ms later on the main looper, and send the
 * outcome to PurchaseCallback.
 */
package app.platform;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;

import com.badlogic.gdx.g;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.GamePlatform;
import com.badlogic.gdx.Screen;
import com.bellelio.marble.shoot.blast.GameActivity;

import app.dialog.BaseGame;
import app.json.AdManager;
import app.purchase.PurchaseAwaitingPopup;

import app.callback.Callback;
import callback.ResultCallback;

import fontgen.LabelStyleBuilder;
import log.Log;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 平台接口的 Android 实现；广告与购买委托给 GameActivity
 */
public class PlatformBridge implements GamePlatform {

    public final GameActivity activity;

    // 状态标记（未使用），初始为 false
    private boolean busy = false;
    // 已加载的 Typeface
    private final HashMap<String, Typeface> typefaceCache = new HashMap<>();

    public PlatformBridge(GameActivity activity) {
        this.activity = activity;
    }

    /**
     * Packs float channels in 0..1 into one ARGB int, each channel scaled by 255 and truncated.
     * Example: a=1, r=1, g=0.5, b=0 gives 255, 255, 127, 0, which is 0xFFFF7F00.
     */
    private int getIntColor(Color color) {
        return ((int) (color.a * 255) << 24) |
            ((int) (color.r * 255) << 16) |
            ((int) (color.g * 255) << 8) |
            ((int) (color.b * 255));
    }

    // ========== 广告类 ==========

    @Override
    public void loadAd() {
        activity.adManager.load();
    }

    /**
     * Opens the store page for the given sku.
     */
    @Override
    public void b(String skuId) {
        activity.openStorePage(skuId);
    }

    /**
     * Reports whether an interstitial ad is ready.
     */
    @Override
    public boolean m() {
        return activity.adManager.isInterstitialReady();
    }

    /**
     * Shows a rewarded ad; the activity's lock object is passed along to adManager.
     */
    @Override
    public void c(String name, Callback<Boolean> callback) {
        AdManager.reset();
        AdManager.setPaused(true);
        // The callback is told whether the listener reported the reward as earned.
        activity.adManager.showRewarded(rewarded -> {
            AdManager.setPaused(false);
            callback.call(rewarded);
        }, activity.lock);
    }

    /**
     * Reports whether a video ad is ready.
     */
    @Override
    public boolean t() {
        return activity.adManager.isVideoReady();
    }

    @Override
    public void f(String name, Callback<Boolean> callback) {
        AdManager.reset();
        AdManager.setPaused(true);
        activity.adManager.showInterstitial(holdAd -> {
            AdManager.setPaused(false);
            callback.call(holdAd);
        });
    }

    @Override
    public void l(String name, Callback<Boolean> callback) {
        AdManager.reset();
        AdManager.setPaused(true);
        activity.adManager.showVideo(state -> {
            AdManager.setPaused(false);
            callback.call(state);
        });
    }

    /**
     * Returns true on every call.
     */
    @Override
    public boolean s() {
        return true;
    }

    @Override
    public void u(String name, Map<String, String> params) {
    }

    // ========== 购买 ==========

    @Override
    public void i(String skuId, ResultCallback<String, String> onSuccess, String appsFlyerEventName) {
        // When g.i is set, success is reported at once with an empty first value and the sku as
        // the second, skipping the popup and the store.
        if (g.i) { onSuccess.onResult("", skuId); return; }
        Log.info("购买 前 ~~~", "购买 ItemId" + skuId);
        // The popup appears first and the store request starts 400 ms later on the main thread;
        // PurchaseCallback dismisses it on success or error; it is dismissed too when billing is not ready.
        PurchaseAwaitingPopup.show();
        new Handler(activity.getMainLooper()).postDelayed(
                () -> { if (!activity.sdkManager.requestAuth(skuId, new PurchaseCallback(this, onSuccess), appsFlyerEventName)) PurchaseAwaitingPopup.dismiss(); }, 400);
    }

    /**
     * Rewarded readiness is checked with the same lock used when showing.
     */
    @Override
    public boolean h() {
        return activity.adManager.isRewardedReady(activity.lock);
    }

    @Override
    public String getVersion() {
        // Returns the app's versionCode as a decimal string; a lookup failure is rethrown
        // unchecked.
        try {
            return activity.getPackageManager().getPackageInfo(activity.getContext().getPackageName(), 0).versionCode + "";
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public Screen j() {
        // Returns a new BaseGame on each call.
        return new BaseGame();
    }

    @Override
    public void k(String json) {
    }

    @Override
    public void d(String prefId, int actionId, double actionValue) {

    }

    @Override
    public void a(String messageType, String messageBody) {

    }

    @Override
    public void o(String containerTag) {

    }

    @Override
    public void g(int tagId) {

    }

    @Override
    public void q(String label) {

    }

    @Override
    public void r(String serverMessageId) {

    }

    @Override
    public void p() {

    }

    @Override
    public void n(String eventKey) {

    }

    // ========== Android 特有 ==========

    /**
     * Whether the device has a network connection; billing asks it before it reconnects to the
     * store (SocialLoginClient's cancel check).
     */
    public boolean onBillingCallback() {
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager or no active network both give false.
        NetworkInfo network = connectivity == null ? null : connectivity.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    @Override
    public Pixmap e(String text, LabelStyleBuilder labelStyleBuilder) {
        Paint paint = new Paint();
        // An empty font name keeps Paint's default typeface. Otherwise ".ttf" is appended when
        // absent, so "Title" loads "Title.ttf" from assets, and the loaded typeface is stored
        // under the name as given.
        if (!labelStyleBuilder.getFontName().equals("")) {
            Typeface typeface = Typeface.createFromAsset(activity.getAssets(), labelStyleBuilder.getFontName() + (labelStyleBuilder.getFontName().endsWith(".ttf") ? "" : ".ttf"));
            typefaceCache.put(labelStyleBuilder.getFontName(), typeface);
            paint.setTypeface(typeface);
        }
        paint.setAntiAlias(true);
        paint.setTextSize(labelStyleBuilder.getSize());
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        int width = (int) paint.measureText(text);
        // Ascent is negative, so, for example, ascent -38 and descent 10 give a height of 48.
        int height = (int) (fontMetrics.descent - fontMetrics.ascent);

        // Empty text measures zero width; a size-by-size square is used instead, because
        // Bitmap.createBitmap rejects zero dimensions.
        if (width == 0) {
            width = (int)labelStyleBuilder.getSize();
            height = (int)labelStyleBuilder.getSize();
        }

        Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);

        // The outline is drawn first as a bold, stroked pass in the stroke colour; the fill pass
        // drawn over it leaves only the rim visible. Underline, strike-through and bold apply only
        // when there is no stroke.
        if (labelStyleBuilder.getStrokeColor() != null) { // 描边效果
            paint.setColor(getIntColor(labelStyleBuilder.getStrokeColor()));
            paint.setStrokeWidth(labelStyleBuilder.getStrokeWidth());
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            paint.setFakeBoldText(true);
            canvas.drawText(text, 0, -fontMetrics.ascent, paint);
            paint.setFakeBoldText(false);
        } else {
            paint.setUnderlineText(labelStyleBuilder.isUnderline());
            paint.setStrikeThruText(labelStyleBuilder.isStrikeThru());
            paint.setFakeBoldText(labelStyleBuilder.isBold());
        }

        // Reset so the fill pass is not widened by the stroke width.
        paint.setStrokeWidth(0);

        if (labelStyleBuilder.isGradient()) { // 渐变效果
            int[] colors = new int[]{
                    getIntColor(labelStyleBuilder.getGradientStartColor()),
                    getIntColor(labelStyleBuilder.getGradientEndColor())
            };
            // Vertical gradient from the top of the bitmap to the baseline; clamping gives
            // descenders the end colour.
            paint.setShader(new LinearGradient(0, 0, 0, -fontMetrics.ascent, colors, null, Shader.TileMode.CLAMP));
        } else {
            paint.setColor(getIntColor(labelStyleBuilder.getColor()));
        }

        // The baseline sits at -ascent, so the tallest glyphs touch y = 0.
        canvas.drawText(text, 0, -fontMetrics.ascent, paint);

        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        // PNG keeps the ARGB_8888 alpha, so the background stays transparent; Pixmap then decodes
        // these bytes.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
        byte[] imageData = outputStream.toByteArray();

        return new Pixmap(imageData, 0, imageData.length);
    }
}
