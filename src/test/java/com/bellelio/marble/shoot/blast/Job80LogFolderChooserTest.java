package com.bellelio.marble.shoot.blast;

import app.debug.DebugMenuScreen;

import android.content.Intent;

import com.badlogic.gdx.t_2;
import com.badlogic.gdx.ui.common.DebugDialog;
import com.badlogic.gdx.ui.main.DebugGesture;

import desktop.DesktopLauncher;
import desktop.DesktopPlatform;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import testsupport.Headless;
import testsupport.LevelPlay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 80, in a class (so a JVM) of its own: the pass its debug gesture turns on ticks on the stage of the JVM's first
 * game, which another test's game would be.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Job01LaunchTest.GlShadow.class, instrumentedPackages = "com.badlogic.gdx.backends.android.AndroidGraphics")
public class Job80LogFolderChooserTest {
    @After
    public void tearDown() {
        DebugGesture.forgetDebugFlags();
    }

    @Test
    public void job80DebugRowsOpenTheLogFolderChooserAndListTheAdDebugRow() {
        GameActivity activity = AndroidJobsTest.start();
        DesktopLauncher.setUp(); // the game's frames run headless, behind the phone's file opener
        LevelPlay.app = Headless.start(new t_2(new DesktopPlatform())).frames(1);
        LevelPlay.pass(1);
        LevelPlay.app.frames(1);
        LevelPlay.tap(LevelPlay.withText(DebugGesture.openDebugDialog(), "open log folder"));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(view.getData().toString().endsWith("/logs/com.example.marble.shoot.blast"));
        assertEquals("*/*", view.getType());
        LevelPlay.tap(LevelPlay.withText(LevelPlay.find(DebugDialog.class), "debug menu"));
        assertNotNull(LevelPlay.withText(LevelPlay.find(DebugMenuScreen.class), "打开广告调试"));
    }
}
