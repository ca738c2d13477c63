package com.badlogic.gdx.ui.main;

import activity.WinStreakActivity;
import app.activity.ActivityManager;
import app.audio.GameManager;
import app.boost.DialogPreparation;
import app.collection.CollectRedBallActivity;
import app.collection.CollectionType;
import app.collection2.CollectionAwardScene;
import app.collection2.CollectionPanel;
import app.settings.SettingsScreen;
import com.badlogic.gdx.constants.GameStrings;
import com.badlogic.gdx.service.CollectionService;
import com.badlogic.gdx.ui.common.CountdownLabel;
import app.elmetra.ElmeTraActive;
import app.lucky.LuckyActivity;
import app.lucky2.LuckyRollDialog;
import app.lucky2.LuckyTablePage;
import app.lucky2.StartHintDialog;
import com.badlogic.gdx.active.actives.netdigblocker.data.TormeLorData;
import tormelor.ui.DigBoard;
import tormelor.ui.NetTormeLorDialog;
import app.persistence.CollectionPreferences;
import app.platform2.PrefFiles;
import app.streak.StreakData;
import app.windmill.WindmillGiftDialog;
import app.windmill.WindmillPanel;
import completion.CompletionImpl;
import app.audio.LevelManager;
import app.bootstrap.GameEvents;
import app.bootstrap.ServiceEvents;
import app.input.LayerManager;
import app.layer.MainLayer;
import app.ranking.ActiveConfigs;
import app.texture.TextureCache;
import app.winstreak2.WinStreakDialog;

import com.badlogic.gdx.data.i_2;
import com.badlogic.gdx.data.types.b_2;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.t_2;

import desktop.DesktopLauncher;
import desktop.DesktopPlatform;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import registry.ActivityRegistry;
import testsupport.Headless;
import testsupport.LevelPlay;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.*;
import static testsupport.LevelPlay.*;

/** Jobs 50-55: the timed events of the main screen, driven from the real start with levels 1-30 passed. */
public class EventJobsTest {
    static Headless app;
    MainLayer main;

    @BeforeClass
    public static void startToMainScreen() {
        DesktopLauncher.setUp();
        app = Headless.start(new t_2(new DesktopPlatform())).frames(1);
        LevelPlay.app = app;
        for (int i = 1; i <= 30; i++) pass(i);
        app.frames(1);
        FeatureJobsTest.syncServerTime(System.currentTimeMillis());
    }

    @AfterClass
    public static void unsync() throws Exception {
        FeatureJobsTest.unsync();
    }

    @Before
    public void freshMainScreen() {
        main = LayerManager.displayLayer(MainLayer.class);
        ServiceEvents.dataEvent.clear();
        app.frames(1);
    }

    /** A server config as the server's list of activities hands it over, adopted back on the main screen. */
    static void offer(ActivityManager<?> manager, int id, String dataSet) {
        long now = servertime.ServerTime.now(), day = TimeUnit.DAYS.toMillis(1);
        ActiveConfigs config = new ActiveConfigs();
        config.activeId = id;
        config.startTime = now - day;
        config.endTime = now + day;
        config.dataSet = dataSet;
        manager.updateConfig(config);
        GameEvents.refreshSignal.invoke();
    }

    /** The level hook of a first-try win (the session is level 1's, entered by the test). */
    static void win(int levelId) {
        ActivityRegistry.reportWin(GameManager.getGameScene(), true, new i_2(levelId, 3, true, false, false));
    }

    @Test
    public void job50WinStreakLevelRewardIsClaimedFromItsDialog() {
        offer(ActivityRegistry.getManager(), 50, "{\"Rewards\":\"G,100,1;G,200,3\"}");
        WinStreakActivity data = ActivityRegistry.getManager().getActiveData(true);
        data.setHintStarted();
        data.getPassLevel().setValue(0);
        data.getHintPassLevel().setValue(0);
        data.getStartShowMv().setValue(true); // the first opening's leaf show was seen
        GameManager.enterLevel(LevelManager.createLevel(1));
        win(31);
        assertEquals(1, data.getPassLevel().getValue());
        b_2.COIN.setCount(0);
        tap(main.getMainUi().getCurrent().rewardGroup);
        WinStreakDialog dialog = find(main, WinStreakDialog.class);
        assertNotNull(dialog);
        app.frames(120);
        assertTrue(data.isClaimed(1));
        assertEquals(100, b_2.COIN.getCount());
    }

    @Test
    public void job51ThreeWinsInARowGiveAWindmillShownOnThePreparation() {
        PrefFiles.getModule().remove("Unlock_WINNING_STRIKE");
        GameManager.enterLevel(LevelManager.createLevel(1));
        StreakData streak = GameManager.getGameScene().getService(StreakData.class);
        streak.getStreakCounter().setValue(0);
        for (int i = 0; i < 3; i++) win(31);
        assertEquals(1, streak.getRewardCount());
        GameManager.enterLevel(LevelManager.createLevel(1));
        assertTrue(GameManager.getGameScene().ballQueueB.contains(b_2.WINDMILL, true));
        DialogPreparation preparation = new DialogPreparation();
        preparation.showOnStage();
        app.frames(30);
        assertNotNull(find(main, WindmillGiftDialog.class));
        assertNotNull(find(preparation, WindmillPanel.class));
        // A lost level ends the streak.
        ActivityRegistry.reportLose(GameManager.getGameScene(), false);
        assertEquals(0, streak.getRewardCount());
    }

    @Test
    public void job52CollectionPanelShowsOnceItsLevelIsPassedAndRedBallsClaimItsFirstMilestone() {
        // Levels up to 21 won and the server clock known when the main screen first came up: the event's window opened.
        CollectionPanel panel = find(main.getMainUi().getCurrent(), CollectionPanel.class);
        assertNotNull(panel);
        assertTrue(CollectionService.isCollectionAvailable());
        assertNotEquals(GameStrings.end, find(panel, CountdownLabel.class).getLabel().getText().toString());
        CollectionPreferences.setCollectionType(CollectionType.RED_BALL);
        CollectionPreferences.setLastRewardClaimed(false);
        CollectRedBallActivity redBalls = ActivityRegistry.getRedBallActivity();
        redBalls.restart(5);
        GameManager.enterLevel(LevelManager.createLevel(1));
        GameManager.getGameScene().counters.redBallCount = 12;
        b_2.COIN.setCount(0);
        win(31);
        assertEquals(2, redBalls.getActiveData().getCountCounter().getValue());
        CompletionImpl settled = new CompletionImpl();
        boolean[] done = {false};
        settled.getDisposeSignal().add(() -> done[0] = true);
        panel.getProgressBar().playSettleAnimation(settled);
        app.frames(300);
        assertTrue(done[0]);
        assertEquals(50, b_2.COIN.getCount()); // milestone 1: 10 red balls for 50 coins
        closePopups(main);
        tap(panel);
        assertNotNull(find(main, CollectionAwardScene.class));
    }

    @Test
    public void job54WinGivesAPickaxeThatDigsACellOfTheTempleBoard() {
        offer(ActivityRegistry.elmeTra(), 54, "{\"Base\":\"G,100,1;G,200,2;G,300,3\"}");
        TormeLorData data = ActivityRegistry.elmeTra().getActiveData(true);
        data.setHintStarted();
        data.getPickaxe().setValue(0);
        data.resetMapId();
        GameManager.enterLevel(LevelManager.createLevel(1));
        win(31);
        assertEquals(1, data.getPickaxe().getValue());
        ElmeTraActive.markGuideShown();
        tap(main.getMainUi().getCurrent().packagePanel);
        NetTormeLorDialog dialog = find(main, NetTormeLorDialog.class);
        DigBoard board = find(dialog, DigBoard.class);
        tap(board.getTileAt(0, 0));
        assertEquals(0, data.getPickaxe().getValue());
        assertEquals('1', data.getMapStatus().charAt(0));
        assertNull(board.getTileAt(0, 0));
    }

    @Test
    public void job55LuckySlotStartsFromItsHintAndSpinsWithATokenFromAWin() throws InterruptedException {
        offer(ActivityRegistry.getLanleVio(), 55, "{\"Rewards\":\"G,100,20;G,200,60\"}");
        LuckyActivity lucky = ActivityRegistry.getLanleVio().getActiveData(true);
        lucky.getTokens().setValue(0);
        tap(main.getMainUi().getCurrent().panelCache);
        assertNotNull(find(main, StartHintDialog.class));
        assertTrue(lucky.isHintStarted());
        GameManager.enterLevel(LevelManager.createLevel(1));
        win(31);
        assertEquals(1, lucky.tokenCount());
        Thread.sleep(600); // the entry's click cooldown runs on the wall clock
        tap(main.getMainUi().getCurrent().panelCache);
        LuckyRollDialog dialog = find(main, LuckyRollDialog.class);
        tap(find(dialog, LuckyTablePage.class).findActor("btnSpin"));
        assertEquals(0, lucky.tokenCount());
        assertEquals(1, lucky.getTurnTimes().getValue());
    }

    @Test
    public void luckyTokensFromAWinFlyInAndLeaveTheMainScreenTakingTaps() {
        offer(ActivityRegistry.getLanleVio(), 55, "{\"Rewards\":\"G,100,20;G,200,60\"}");
        LuckyActivity lucky = ActivityRegistry.getLanleVio().getActiveData(true);
        lucky.setHintStarted();
        lucky.getTokens().setValue(0);
        GameManager.enterLevel(LevelManager.createLevel(1));
        win(31);
        assertEquals(1, lucky.tokenCount());
        // The win's signal queues the tokens' flight to the lucky entry on the main screen.
        GameEvents.configSignal.invoke(new i_2(31, 3, false, false, false));
        app.frames(120);
        assertFalse(main.isBlocked());
        closePopups(main);
        tap(main.getMainUi().getCurrent().settingsButton);
        assertNotNull(find(main, SettingsScreen.class));
    }
}
