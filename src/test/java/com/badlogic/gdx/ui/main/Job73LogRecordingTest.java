/*
 * Turns the debug menu's log-recording switch on during one headless start of the game, then
 * starts the game again from the saved prefs and checks that the log viewer holds that second run.
 * startToMainScreen builds a new headless app, passes level 1 and returns the top layer as the
 * main screen. The test calls it twice, with NewStart.rereadPrefs in between, so the switch takes
 * effect only through the second start. Debug flags are cleared before the test and after the
 * class, so neither this test nor later ones inherit them.
 */
package com.badlogic.gdx.ui.main;

import app.debug.DebugMenuScreen;
import app.debug.LogViewerScreen;
import app.input.LayerManager;
import app.layer.MainLayer;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.t_2;
import com.badlogic.gdx.ui.common.DebugDialog;

import desktop.DesktopLauncher;
import desktop.DesktopPlatform;

import org.junit.AfterClass;
import org.junit.Test;
import testsupport.Headless;
import testsupport.LevelPlay;
import testsupport.NewStart;

import static org.junit.Assert.*;
import static testsupport.LevelPlay.*;

/** Job 73's log switch: switched on in the debug menu, the game started again records its run for the log viewer. */
public class Job73LogRecordingTest {
    @AfterClass
    public static void forgetDebugFlags() {
        DebugGesture.forgetDebugFlags();
    }

    /**
     * Each call starts a new headless game, so a second call is a fresh run; after level 1 and one
     * more frame the main screen must be on top, which the cast relies on.
     */
    private static MainLayer startToMainScreen() {
        DesktopLauncher.setUp();
        LevelPlay.app = Headless.start(new t_2(new DesktopPlatform())).frames(1);
        pass(1);
        app.frames(1);
        return (MainLayer) LayerManager.top();
    }

    @Test
    public void logSwitchedOnRecordsTheNextRun() {
        DebugGesture.forgetDebugFlags();
        startToMainScreen();
        tap(withText(DebugGesture.openDebugDialog(), "debug menu"));
        DebugMenuScreen menu = find(DebugMenuScreen.class);
        tap(withText(menu, "开启日志记录:否"));
        tap(withText(menu, "[打开日志记录]"));
        // The switch holds for later starts only, so the viewer opened now is expected to show its
        // message for a run that is not being recorded.
        assertNotNull(withText(find(LogViewerScreen.class), "未开启日志记录"));

        // The switch is stored in prefs; rereading them before the second start lets that start
        // see it switched on.
        NewStart.rereadPrefs();
        tap(startToMainScreen().getMainUi().getCurrent().debugButton);
        tap(withText(find(DebugDialog.class), "debug menu"));
        tap(withText(find(DebugMenuScreen.class), "[打开日志记录]"));
        // Each child of the scroll pane's content is one log line as a Label; exactly one line
        // with the ApplicationEvent tag means the second start was recorded once and the first not
        // at all.
        Group lines = (Group) find(find(LogViewerScreen.class), ScrollPane.class).getActor();
        int started = 0;
        for (Actor line : lines.getChildren()) {
            if (((Label) line).getText().toString().contains("|ApplicationEvent|")) started++;
        }
        assertEquals(1, started);
    }
}
