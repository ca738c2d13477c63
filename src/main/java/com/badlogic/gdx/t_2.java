package com.badlogic.gdx;

import com.badlogic.gdx.utils.SnapshotArray;

import java.util.HashMap;

import app.callback.PurchaseCallback;
import app.debug.DebugSettings;
import app.persistence.WebRequestPreferences;
import app.platform2.PrefFiles;
import app.profile.UserProfile;
import app.scene.base.FloatCallback;
import app.util2.Log;

/**
 * The game: the ApplicationListener the platform start hands to libGDX. It drives the screen the
 * platform makes (BaseGame), runs the registered per-frame callbacks, and passes the game's
 * store, purchase and analytics calls on to the platform.
 */
public class t_2 implements ApplicationListener {
    /** The running game; set on construction, before create(). */
    public static t_2 q;

    /** The distribution channel the web API reports. */
    public final a_2 c = new a_2();

    private final GamePlatform platform;
    private final SnapshotArray<FloatCallback> callbacks = new SnapshotArray<>(FloatCallback.class);
    private Screen screen;
    private UserProfile profile;

    public t_2(GamePlatform platform) {
        this.platform = platform;
        q = this;
    }

    @Override
    public void create() {
        screen = platform.j();
        // The debug menu's log switch: when on, this run's log is recorded for the log viewer (and
        // still printed).
        if (DebugSettings.getOverlayPrefs().getValue()) {
            Log.enabled = true;
            DebugSettings.setRedirectOutput(true);
        }
    }

    @Override
    public void resize(int width, int height) {
        screen.resize(width, height);
    }

    @Override
    public void render() {
        float delta = Gdx.graphics.getDeltaTime();
        FloatCallback[] items = callbacks.begin();
        for (int i = 0, n = callbacks.size; i < n; i++) {
            items[i].onUpdate(delta);
        }
        callbacks.end();
        screen.render(delta);
    }

    @Override
    public void pause() {
        screen.pause();
    }

    @Override
    public void resume() {
        screen.resume();
    }

    @Override
    public void dispose() {
        screen.dispose();
    }

    public GamePlatform m() {
        return platform;
    }

    /** The game's runtime preferences (start and ad counters, lives, uuid, buyer flag). */
    public Preferences p() {
        return PrefFiles.getGame();
    }

    /** The preferences holding the last version code seen. */
    public Preferences q() {
        return PrefFiles.getSetting();
    }

    public UserProfile r() {
        if (profile == null) {
            profile = new UserProfile();
        }
        return profile;
    }

    /** The user has paid. */
    public boolean s() {
        return r().isBuyer();
    }

    /** Logged in to the game server: its sign-up gave the player a uid (the rank lists need it). */
    public boolean w() {
        return WebRequestPreferences.uidPref.getValue() != 0;
    }

    /** Called after each layer change; nothing to do on the platforms here. */
    public void y() {
    }

    /** Opens the store page of the package. */
    public void D(String pkg) {
        platform.b(pkg);
    }

    /** Buys the item; the callback gets the order id and the sku. */
    public void f(String sku, PurchaseCallback<String, String> callback, String eventName) {
        platform.i(sku, callback::onSuccess, eventName);
    }

    public void k(String event) {
        platform.n(event);
    }

    public void l(String event) {
        platform.n(event);
    }

    public void J(String event) {
        platform.n(event);
    }

    public void A(String event) {
        platform.n(event);
    }

    public void B(String event, HashMap<String, String> params) {
        platform.u(event, params);
    }

    public void F(int levelId) {
        platform.g(levelId);
    }

    public void K(String key, int count, double value) {
        platform.d(key, count, value);
    }

    /** Adds a callback run every frame with the frame's delta. */
    public void e(FloatCallback callback) {
        callbacks.add(callback);
    }

    public void E(FloatCallback callback) {
        callbacks.removeValue(callback, true);
    }

    public boolean j(FloatCallback callback) {
        return callbacks.contains(callback, true);
    }

    /** The distribution channel. */
    public static class a_2 {
        public String name = "";

        public String c() {
            return name;
        }
    }
}
