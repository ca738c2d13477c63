/*
 * Starts GameActivity under Robolectric and checks the phone's own services: ads, billing,
 * analytics, the store page and screen orientation. start builds a fresh activity with
 * display-bound contexts; tests that need the game's stage also start a headless desktop game, and
 * some then wrap the activity in a PlatformBridge so the game's platform calls reach the phone
 * code. After each test the texture cache and the debug flags are reset, so the next test begins
 * without them.
 */
package com.bellelio.marble.shoot.blast;

import adcontrol.AdController;
import ads.AdListeners;

import analytics.AnalyzeHelper;

import app.input.LayerManager;
import app.json.AdManager;
import app.orientation.OrientationWatcher;
import app.platform.PlatformBridge;
import app.purchase.PurchaseAwaitingPopup;
import app.texture.TextureCache;
import app.util2.Log;

import android.content.Intent;
import android.view.Display;
import android.view.Surface;

import com.badlogic.gdx.g;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.t_2;
import com.badlogic.gdx.ui.main.DebugGesture;
import com.badlogic.gdx.DisplayRotation;

import desktop.DesktopLauncher;
import desktop.DesktopPlatform;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import testsupport.Headless;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 76-79 and 81 (80 in Job80LogFolderChooserTest), the phone's own services, through GameActivity under Robolectric (SDK stand-ins in stubs/). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Job01LaunchTest.GlShadow.class, instrumentedPackages = "com.badlogic.gdx.backends.android.AndroidGraphics")
public class AndroidJobsTest {
    static GameActivity start() {
        // Set before each build so the activity has a display, which the orientation test rotates.
        System.setProperty("robolectric.createActivityContexts", "true");
        return Robolectric.buildActivity(GameActivity.class).create().get();
    }

    @After
    public void tearDown() {
        TextureCache.disposeInstance();
        DebugGesture.forgetDebugFlags();
    }

    @Test
    public void job76NoAdReadyTakesTheNoAdPath() {
        GameActivity activity = start();
        // The no-op listener must be the game's AdCallback, so that its failure call runs the
        // game's own handling.
        assertTrue(AdListeners.noOp instanceof AdCallback);
        AdListeners.noOp.onAdFailed(); // no interstitial to fall back on: nothing shown
        List<Boolean> shown = new ArrayList<>();
        shown.add(AdManager.isRewardReady()); // showRewarded first asks the VIP service, whose daily reset needs the game's stage
        AdManager.showInterstitial(true, "test", shown::add);
        // One false from the reward check and one from the interstitial callback: no ad was shown
        // either way.
        assertEquals(List.of(false, false), shown);
        assertFalse(AdManager.isShowing());
    }

    @Test
    public void job76ARewardedAdClosedEarlyAnswersNoReward() {
        GameActivity activity = start();
        DesktopLauncher.setUp();
        Headless.start(new t_2(new DesktopPlatform())).frames(2); // the VIP service's daily reset needs the game's stage
        new t_2(new PlatformBridge(activity)); // the phone's platform answers the ad calls
        // Replaces the activity's ad controller with one whose rewarded ad is always ready and
        // always reports the ad closed early.
        activity.adManager = new AdController(activity, null) {
            @Override
            public boolean isRewardedReady(Object lock) {
                return true;
            }

            @Override
            public void showRewarded(Listener listener, Object lock) {
                listener.onResult(false); // the player closed the ad before its end
            }
        };
        List<Boolean> rewarded = new ArrayList<>();
        AdManager.showRewarded("test", rewarded::add);
        // The callback must be called exactly once, with false, and no ad may still be showing.
        assertEquals(List.of(false), rewarded);
        assertFalse(AdManager.isShowing());
    }

    @Test
    public void job78PurchaseWithoutStoreEndsUnpaidAndTheWaitingPopupGoes() {
        GameActivity activity = start();
        DesktopLauncher.setUp(); // the game's frames run headless, behind the phone's billing
        Headless app = Headless.start(new t_2(new DesktopPlatform())).frames(2);
        List<String> paid = new ArrayList<>();
        // The listener only records the items that were paid for, so an empty list after the store
        // request means nothing was bought.
        new PlatformBridge(activity).i("coins_1", (order, sku) -> paid.add(sku), "shop");
        assertTrue(hasPopup());
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofMillis(400)); // the store request
        // 30 frames give the game time to remove the waiting popup after the store request ends.
        app.frames(30);
        assertFalse(hasPopup());
        assertTrue(paid.isEmpty());
    }

    /**
     * Checks only the direct children of the top layer, not actors nested deeper.
     */
    private static boolean hasPopup() {
        for (Actor actor : LayerManager.top().getChildren()) if (actor instanceof PurchaseAwaitingPopup) return true;
        return false;
    }

    @Test
    public void job79LevelPassReachesBothAnalyticsSinks() {
        start();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream was = Log.out;
        // Log output goes into memory with logging on; both are restored in finally so a throwing
        // call cannot leave logging redirected for other tests.
        Log.enabled = true;
        Log.out = new PrintStream(out, true);
        try {
            AnalyzeHelper.onLevelPassed(50);
        } finally {
            Log.out = was;
            Log.enabled = false;
        }
        // One level-pass event must reach both analytics services, each writing its own line with
        // the level number.
        assertTrue(out.toString().contains("FaceBook Analyze event> levelPass: 50"));
        assertTrue(out.toString().contains("FireBase Analyze event> levelPass: 50"));
    }

    @Test
    public void job81StorePageAndOrientation() {
        GameActivity activity = start();
        new PlatformBridge(activity).b("com.example.game");
        // getNextStartedActivity returns the intent the activity started, so the asserts check
        // what the preceding call launched.
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=com.example.game", store.getData().toString());
        assertEquals("com.android.vending", store.getPackage());

        assertEquals(DisplayRotation.PORTRAIT, g.s);
        Display display = activity.getDisplay();
        // The display is rotated before the watcher is built, so the watcher must read landscape
        // as it is created.
        shadowOf(display).setRotation(Surface.ROTATION_90);
        new OrientationWatcher(activity);
        assertEquals(DisplayRotation.LANDSCAPE, g.s);
    }
}
