/*
 * Drives the real game headless from its start to the main screen once for the whole class, then
 * runs the job tests in name order against that one running app. Before each test freshMainScreen
 * displays a new MainLayer and empties the popup queue, while prefs, passed levels and service
 * state carry over from test to test. That is why the method order is fixed and why the quit test,
 * named to sort last, is the one that disposes the game. Widgets are reached through the LevelPlay
 * helpers, which act on LevelPlay.app, set here to the shared app.
 */
package com.badlogic.gdx.ui.main;

import app.audio.GameManager;
import app.audio.LevelManager;
import app.boost.DialogPreparation;
import app.bootstrap.ServiceEvents;
import app.debug.DebugMenuScreen;
import app.debug.LogViewerScreen;
import app.treasure.TreasureChestRewardList;
import app.treasure.TreasureChestScene;
import app.treasure.TreasureChestScreen;
import settle.SettleWinPanel;
import app.dialog.BaseGame;
import app.widget.BasePopup;
import app.input.LayerManager;
import app.json.AdManager;
import app.layer.GameLayer;
import app.layer.MainLayer;
import app.model.Level;
import app.persistence.CommentPreferences;
import app.platform2.PrefFiles;
import app.platform2.SettingsHolder;
import app.settings.EditProfileDialog;
import app.settings.SettingsDialog;
import app.settings.SettingsScreen;
import app.ui.mask.MaskedWidget;
import app.ui.update.UpdateDialog;
import completion.CompletionImpl;

import com.badlogic.gdx.config.ApplicationConfig;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.service.DebugService;
import com.badlogic.gdx.service.ProfileService;
import com.badlogic.gdx.service.TelmeLorService;
import com.badlogic.gdx.service.pass.PassTimeService;
import com.badlogic.gdx.service.vip.VipService;
import com.badlogic.gdx.t_2;
import com.badlogic.gdx.ui.common.DebugDialog;
import com.badlogic.gdx.ui.common.RateDialog;
import com.badlogic.gdx.utils.Array;

import desktop.DesktopLauncher;
import desktop.DesktopPlatform;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import testsupport.Headless;
import testsupport.LevelPlay;

import static org.junit.Assert.*;
import static testsupport.LevelPlay.*;

/** Jobs 8-11, 65-69 and 73: the main screen and what hangs on it, behind the real start (t_2 -> LogoLayer -> MainLayer). */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MainScreenJobsTest {
    /**
     * One app for every test; it is also handed to LevelPlay so the static helpers drive the same
     * frames.
     */
    static Headless app;
    MainLayer main;

    @BeforeClass
    public static void startToMainScreen() {
        // Cleared first so the debug button starts hidden, as job73's first assert requires.
        DebugGesture.forgetDebugFlags();
        DesktopLauncher.setUp();
        // LevelPlay's helpers read LevelPlay.app, so the app is stored there as well as here.
        app = Headless.start(new t_2(new DesktopPlatform())).frames(1);
        LevelPlay.app = app;
        pass(1);
        app.frames(1);
        assertTrue(LayerManager.top() instanceof MainLayer);
    }

    @AfterClass
    public static void forgetDebugFlags() {
        DebugGesture.forgetDebugFlags();
    }

    @Before
    public void freshMainScreen() {
        // A new main screen each time lets tests that left for a level or a dialog start from the
        // same idle screen; clearing dataEvent drops popups queued by earlier tests, and the frame
        // lets the new screen settle.
        main = LayerManager.displayLayer(MainLayer.class);
        ServiceEvents.dataEvent.clear();
        app.frames(1);
    }

    @Test
    public void job08MainScreenShowsTheMenuOverTheLevelMap() {
        MainModuleMenu menu = main.getMainUi().getCurrent();
        LevelSelectScreen map = main.getMainPanel().getCurrent();
        assertSame(main, menu.getParent());
        // Lower z-index draws first, so the map must lie under the menu.
        assertTrue(map.getZIndex() < menu.getZIndex());
        assertEquals(LevelManager.getLevelCount(), map.getLevelButtons().size);
        app.frames(15);
        assertEquals(VipService.isAvailable(), menu.vipButton.isVisible());
    }

    @Test
    public void job09PopupQueueRunsOnlyWhileTheMainScreenIsIdle() {
        int[] ran = {0};
        // The entry with key 9 counts its runs and invokes its own dispose signal, which lets the
        // queue move past it and end empty.
        ServiceEvents.dataEvent.add(9, c -> { ran[0]++; c.getDisposeSignal().invoke(); });
        // A blocked screen stands for a busy one: the entry must wait through two frames, then run
        // once on the first idle frame.
        main.setBlocked(true);
        app.frames(2);
        assertEquals(0, ran[0]);
        main.setBlocked(false);
        app.frames(1);
        assertEquals(1, ran[0]);
        assertTrue(ServiceEvents.dataEvent.getItems().isEmpty());
    }

    @Test
    public void job10TappingALevelOnTheMapEntersIt() {
        tap(main.getMainPanel().getCurrent().getLevelButtons().get(0));
        assertEquals(1, GameManager.getCurrentLevel().levelId);
        // The level counts as entered whether it is already on top or a pre-level dialog is still
        // preparing it.
        assertTrue(LayerManager.top() instanceof GameLayer || DialogPreparation.getInstance() != null);
    }

    @Test
    public void job10AMapLeftForALevelNoLongerListensForTheDebugScrollBar() {
        // Counted before the tap: disposing the map must remove exactly the one listener it added
        // to this signal.
        int listeners = DebugService.afterIsLevelButtonScrollBarVisibleChanged.size();
        tap(main.getMainPanel().getCurrent().getLevelButtons().get(1)); // level 2 on the map; the main screen is disposed as the level shows
        assertTrue(LayerManager.top() instanceof GameLayer);
        assertEquals(listeners - 1, DebugService.afterIsLevelButtonScrollBarVisibleChanged.size());
    }

    @Test
    public void job11BackKeyOnTheMainScreenAsksToQuitAndBackAgainClosesTheQuestion() {
        // The first back opens the quit question and the second closes it; the final back below
        // closes the reopened question so later tests begin without it.
        back();
        assertNotNull(find(main, QuitDialog.class));
        back();
        assertNull(find(main, QuitDialog.class));
        // Over the shop that the coin bar's + opens, back closes the shop as its Close does; the next back asks to quit.
        tap(find(main.getMainUi().getCurrent(), CoinAddButton.class));
        assertNotNull(find(main, ShopDialog.class));
        back();
        assertNull(find(main, ShopDialog.class));
        assertNull(find(main, QuitDialog.class));
        back();
        assertNotNull(find(main, QuitDialog.class));
        back();
    }

    @Test
    public void job65SettingsSwitchesAreSaved() {
        tap(main.getMainUi().getCurrent().settingsButton);
        SettingsDialog settings = find(main, SettingsDialog.class);
        boolean music = SettingsHolder.settings.musicSetting.getValue();
        // The first child is the music switch, saved at once under the key music; the old value is
        // the default passed to getBoolean, so a key that was never written fails the assert.
        tap(settings.getChildren().get(0));
        assertEquals(!music, PrefFiles.getSetting().getBoolean("music", music));
        tap(settings.getChildren().get(1));
        // The second child is the sound switch, which this test expects to be left off after a
        // single tap.
        assertFalse(SettingsHolder.settings.soundSetting.getValue());
    }

    @Test
    public void job47FirstWinOfLevel8StartsTheChestTrackAndTheMainScreenStillTakesTaps() {
        // Levels 2 to 7 are passed so level 8 can be played; these passes stay for the tests that
        // follow.
        for (int i = 2; i <= 7; i++) pass(i);
        TelmeLorService.setLastCloseTimestamp(System.currentTimeMillis()); // the offer after a win was just closed
        play(8);
        // Won as the level's three-star (debug) button wins it.
        GameManager.getFlowController().winWithStars(3);
        SettleWinPanel settle = null;
        // Waits up to 900 frames for the win panel, stopping as soon as it appears; 240 more
        // frames let it finish showing before it is tapped.
        for (int i = 0; i < 900 && (settle = find(SettleWinPanel.class)) == null; i++) app.frames(1);
        app.frames(240);
        tap(badge(settle));
        app.frames(60);
        // Leaving the win panel puts a new main screen on top, so main is read again.
        main = (MainLayer) LayerManager.top();
        // The chest track's introduction, then its chests fly to their levels on the map.
        TreasureChestScene intro = null;
        // Up to 20 rounds of 30 frames; each round taps away any popup queued ahead of the chest
        // introduction until the introduction appears.
        for (int i = 0; i < 20 && (intro = find(main, TreasureChestScene.class)) == null; i++) {
            app.frames(30);
            BasePopup popup = find(main, BasePopup.class);
            if (popup != null) tap(badge(popup));
        }
        assertNotNull(intro);
        tap(withText(intro, "Continue"));
        // 300 frames let the chests reach the map; the screen must then be unblocked and hold
        // three chest rewards, the third of them visible.
        app.frames(300);
        assertFalse(main.isBlocked());
        assertEquals(3, TreasureChestRewardList.getItems().size());
        assertTrue(TreasureChestRewardList.getItems().get(2).isVisible());
        // Popups are closed first so the tap reaches the treasure button.
        closePopups(main);
        tap(main.getMainUi().getCurrent().treasureButton);
        assertNotNull(find(main, TreasureChestScreen.class));
    }

    /** The settings panel, opened from the main screen's settings button. */
    SettingsScreen openSettings() {
        tap(main.getMainUi().getCurrent().settingsButton);
        // Fails the test at once if the settings button opened no settings panel.
        SettingsScreen settings = find(main, SettingsScreen.class);
        assertNotNull(settings);
        return settings;
    }

    @Test
    public void job66ProfileNameIsSavedOnOk() {
        // The profile row of the settings panel.
        tap(FeatureJobsTest.named(openSettings(), "ProfileItem"));
        EditProfileDialog edit = find(main, EditProfileDialog.class);
        // The text is set straight on the field; OK must save it and take the dialog off the
        // stage.
        find(edit, TextField.class).setText("Tester");
        tap(withText(edit, "OK"));
        assertEquals("Tester", ProfileService.getName());
        assertNull(edit.getParent());
    }

    @Test
    public void job67DeleteAccountWipesThePrefsAndQuits() {
        // A key written and flushed beforehand shows whether deleting the account really cleared
        // the settings prefs.
        PrefFiles.getSetting().putBoolean("probe", true).flush();
        tap(withText(openSettings(), "Delete Account"));
        tap(withText(find(main, DeleteAccountDialog.class), "Yes"));
        assertFalse(PrefFiles.getSetting().contains("probe"));
        // The screen stays blocked after deletion; 200 frames later the last exit request the app
        // recorded must come from the delete dialog.
        assertTrue(main.isBlocked());
        app.frames(200);
        assertEquals(DeleteAccountDialog.class.getName(), app.exitCallers.get(app.exitCallers.size() - 1));
    }

    @Test
    public void job68RateDialogAfterAWinClosedWaitsADay() {
        for (int i = 2; i <= 16; i++) pass(i);
        // A zero close time means the rate prompt counts as never closed, so it may appear after
        // the win.
        CommentPreferences.lastCloseTimestampPref.setValue(0L);
        TelmeLorService.setLastCloseTimestamp(System.currentTimeMillis()); // the offer after a win was just closed
        winLevel2AndGoHome();
        main = (MainLayer) LayerManager.top();
        RateDialog rate = null;
        // Same loop as the chest test: taps away earlier popups until the rate prompt shows.
        for (int i = 0; i < 20 && (rate = find(main, RateDialog.class)) == null; i++) {
            app.frames(30);
            BasePopup popup = find(main, BasePopup.class);
            if (popup != null) tap(badge(popup));
        }
        assertNotNull(rate);
        tap(badge(rate));
        assertNull(rate.getParent());
        // Closing the prompt must store a nonzero close time, which starts the one-day wait
        // checked below.
        assertTrue(CommentPreferences.lastCloseTimestampPref.getValue() > 0);
        // The next win within the day brings no prompt.
        winLevel2AndGoHome();
        main = (MainLayer) LayerManager.top();
        // 300 frames give any prompt time to appear before asserting that none did.
        app.frames(300);
        assertNull(find(main, RateDialog.class));
    }

    @Test
    public void job69NewerVersionShowsTheUpdatePrompt() {
        // The remote version is one above the build's only while the screen is created, so the
        // screen must decide at creation; the prompt must be absent after 60 frames and present
        // after 210.
        AdManager.remoteVersion = ApplicationConfig.getVersionCode() + 1;
        main = LayerManager.displayLayer(MainLayer.class);
        AdManager.remoteVersion = 0;
        app.frames(60);
        assertNull(find(main, UpdateDialog.class));
        app.frames(150);
        assertNotNull(find(main, UpdateDialog.class));
    }

    @Test
    public void job73GestureShowsTheDebugButtonWhoseRowsOpenWhatTheyName() {
        MainModuleMenu menu = main.getMainUi().getCurrent();
        assertFalse(menu.debugButton.isVisible());
        int[] passStarts = {0};
        // Counts pass resets from here on, so the one pass start the gesture triggers can be seen.
        PassTimeService.afterPassReset.add(() -> passStarts[0]++);
        DebugDialog debug = DebugGesture.openDebugDialog();
        assertEquals("debug turns the pass on: one pass starts, now", 1, passStarts[0]);
        assertSame(main, LayerManager.top());
        assertTrue(menu.debugButton.isVisible());
        tap(withText(debug, "show fps: off"));
        assertTrue(DebugService.getDebug().isShowFps());

        // The level scroll bar jumps the map to the part of it the player drags to: its bottom end, then its top end.
        tap(withText(debug, "level scroll bar: off"));
        tap(find(debug, MaskedWidget.class));
        Actor bar = find(main, DebugLevelSelectScreen.DebugLevelSelectContent.DebugScrollBar.class);
        Array<? extends Actor> levels = main.getMainPanel().getCurrent().getLevelButtons();
        drag(bar, 0, -400); // past the bar's end: the map's many pages leave no room short of it
        app.frames(60);
        // Dragging down must show the first level and not the last; dragging up must do the
        // reverse.
        assertTrue(onScreen(levels.first()) && !onScreen(levels.peek()));
        drag(bar, 0, 400);
        app.frames(60);
        assertTrue(onScreen(levels.peek()) && !onScreen(levels.first()));

        tap(menu.debugButton);
        tap(withText(find(main, DebugDialog.class), "debug menu"));
        tap(withText(find(DebugMenuScreen.class), "[打开日志记录]"));
        assertNotNull(find(LogViewerScreen.class));
    }

    /**
     * True when the actor lies wholly inside a stage 1280 units tall; for example y 1200 with
     * height 100 ends at 1300 and is off screen, while y 0 with height 100 is on it.
     */
    private static boolean onScreen(Actor actor) {
        float y = actor.localToStageCoordinates(new Vector2()).y;
        return y >= 0 && y + actor.getHeight() <= 1280;
    }

    @Test
    public void lastJob11QuitFromSettingsHomeDisposesTheGame() {
        SettingsDialog settings = find(openSettings(), SettingsDialog.class);
        // The third child of the settings dialog opens the quit question; quitting disposes the
        // game, which is why this test must sort last.
        tap(settings.getChildren().get(2));
        tap(withText(find(main, QuitDialog.class), "Quit"));
        assertNull(BaseGame.instance);
        // The last exit request recorded must come from BaseGame, the game being disposed.
        assertEquals(BaseGame.class.getName(), app.exitCallers.get(app.exitCallers.size() - 1));
    }
}
