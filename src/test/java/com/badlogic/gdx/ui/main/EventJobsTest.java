package com.badlogic.gdx.ui.main;

import activity.WinStreakActivity;
import app.audio.GameManager;
import app.audio.LevelManager;
import app.bootstrap.ServiceEvents;
import app.boost.DialogPreparation;
import app.collection.CollectRedBallActivity;
import app.collection.CollectionType;
import app.collection2.CollectionAwardScene;
import app.collection2.CollectionPanel;
import app.dialog.BaseDialog;
import app.dialog.BaseGame;
import app.dialog2.ReviveDialog;
import app.game.GameFlow;
import app.game.shooter.FrogShooter;
import app.input.LayerManager;
import app.layer.MainLayer;
import app.lucky.LuckyActivity;
import app.lucky2.LuckyRollDialog;
import app.lucky2.LuckyTablePage;
import app.persistence.CollectionPreferences;
import app.streak.StreakData;
import app.ui.update.DialogFrame;
import app.ui.widget.GuideMaskActor;
import app.ui4.RankRowItem;
import app.weldano.CynoMexItem;
import app.widget.BasePopup;
import app.widget.ImageLabelPanel;
import app.windmill.WindmillPanel;
import app.winstreak2.WinStreakDialog;

import com.badlogic.gdx.active.actives.netdigblocker.data.DigMapLevel;
import com.badlogic.gdx.active.actives.netdigblocker.data.TormeLorData;
import com.badlogic.gdx.constants.GameStrings;
import com.badlogic.gdx.data.types.ItemType;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.service.CollectionService;
import com.badlogic.gdx.t_2;
import com.badlogic.gdx.ui.common.CountdownLabel;
import com.badlogic.gdx.ui.common.RewardPanel;

import desktop.DesktopLauncher;
import desktop.DesktopPlatform;

import game.ball2.Ball;
import gameserver.GameServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import registry.ActivityRegistry;
import pass.MarblePassPanel;
import settle.SettleWinPanel;
import settle.TripleClaimPanel;
import telmelor.TelmeLorPanel;
import testsupport.Headless;
import testsupport.LevelPlay;
import tormelor.ui.DigBoard;
import tormelor.ui.NetTormeLorDialog;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;
import static testsupport.LevelPlay.*;

/**
 * Jobs 50-58: the timed events of the main screen. The game runs against the game server stand-in (started here on a
 * free port of this machine), whose activity list opens the network events; the player has won levels 1-22 (every
 * event's unlock level) and wins the next levels to earn the events' rewards.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class EventJobsTest {
    static GameServer server;
    /** The dialogs that came up on the main screen once the server had answered, in order. */
    static final List<String> startPopups = new ArrayList<>();
    /** The events' entries on the main screen then. */
    static final List<String> entries = new ArrayList<>();
    MainLayer main;

    @BeforeClass
    public static void startAgainstTheGameServerStandIn() throws Exception {
        server = new GameServer(0, Paths.get("stubs/gameserver/actives.json"));
        System.setProperty("server.url", "http://localhost:" + server.getPort() + "/marbleblast/shoot");
        DesktopLauncher.setUp();
        LevelPlay.app = Headless.start(new t_2(new DesktopPlatform())).frames(1);
        for (int i = 1; i <= 22; i++) pass(i);
        app.frames(1); // the main screen; the game has asked the server for its activities
        FeatureJobsTest.syncServerTime(System.currentTimeMillis()); // the clock a reply set before (the collection event starts by it)
        ServiceEvents.dataEvent.clear(); // the other features' launch popups
        // The reply opens the events: each one's start popup comes on the main screen and the player closes it.
        for (int i = 0; i < 1000 && startPopups.size() < 4; i++) {
            app.frames(1);
            Thread.sleep(5);
            BaseDialog dialog = topDialog();
            if (dialog != null) {
                startPopups.add(dialog.getClass().getSimpleName());
                app.frames(60);
                close(dialog);
            }
        }
        MainModuleMenu menu = ((MainLayer) LayerManager.top()).getMainUi().getCurrent();
        for (Actor entry : new Actor[]{menu.rewardGroup, menu.dialogLayer, menu.packagePanel, menu.panelCache}) {
            if (entry.isVisible()) entries.add(entry.getClass().getSimpleName());
        }
    }

    @AfterClass
    public static void stop() throws Exception {
        server.stop();
        FeatureJobsTest.unsync();
    }

    @Before
    public void onTheMainScreen() {
        main = (MainLayer) LayerManager.top();
    }

    /** The dialog on top of the current layer, or null. */
    static BaseDialog topDialog() {
        Actor[] children = LayerManager.top().getChildren().toArray(Actor.class);
        for (int i = children.length - 1; i >= 0; i--) {
            if (children[i] instanceof BaseDialog && ((BaseDialog) children[i]).isInLayer()) return (BaseDialog) children[i];
        }
        return null;
    }

    /** The player closes it with its close button (a first tap may end a guide shown over it). */
    static void close(BaseDialog dialog) {
        for (int i = 0; i < 3 && dialog.isInLayer(); i++) {
            untilTouchable();
            Actor close = dialog.findActor("btnClose");
            tap(close != null ? close : find(dialog, DialogFrame.class).getCloseButton());
        }
        app.frames(30);
        assertFalse(dialog.getClass().getSimpleName() + " closed", dialog.isInLayer());
    }

    /**
     * Plays the first level not won yet to its win, as a player: a shot that makes three where there is one
     * (LevelPlay.shoot), else the frog's ball at the nearest ball of its colour; guides touched where they point; a
     * chain at the end revived with the coins the revive costs (given to the player here).
     */
    static int winNextLevel() {
        int level = LevelManager.getProgressLevel();
        play(level);
        for (int i = 0; i < 2000 && find(SettleWinPanel.class) == null && find(TripleClaimPanel.class) == null; i++) {
            FrogShooter frog = GameManager.getGameRenderer().getHero();
            GuideMaskActor guide = find(GuideMaskActor.class);
            ReviveDialog revive = find(ReviveDialog.class);
            if (guide != null && guide.isVisible()) tap(guide);
            else if (revive != null) {
                app.frames(60);
                ImageLabelPanel cost = find(revive, ImageLabelPanel.class);
                ItemType.COIN.increase(Integer.parseInt(cost.getLabel().getText().toString()));
                tap(cost);
            } else if (GameManager.getGameScene().flow.getState() == GameFlow.State.GamePlay && frog.isCanShoot()) {
                if (target() == frog) shootAsItIs(frog);
                else shoot();
            } else app.frames(10);
        }
        assertTrue("level " + level + " won (" + GameManager.getGameScene().flow.getState() + ", " + path().ballControls.balls.size + " balls left)", LevelManager.isLevelPassed(level));
        app.frames(120); // the settlement has come in
        return level;
    }

    /** The frog's ball, without a swap, at the nearest ball of its colour (else the nearest ball), short of the HUD. */
    static void shootAsItIs(FrogShooter frog) {
        Vector2 from = centre(frog);
        Ball best = null;
        float nearest = Float.MAX_VALUE;
        for (Ball ball : path().ballControls.balls) {
            boolean match = frog.getCurrentBall() instanceof Ball && ball.matchesBall((Ball) frog.getCurrentBall());
            float d = centre(ball).dst2(from) + (match ? 0 : 1e7f);
            if (ball.isVisible() && d < nearest) {
                nearest = d;
                best = ball;
            }
        }
        if (best == null) {
            app.frames(10);
            return;
        }
        Vector2 at = frog.getStage().stageToScreenCoordinates(centre(best).sub(from).limit(300).add(from));
        frog.getStage().touchDown((int) at.x, (int) at.y, 0, 0);
        frog.getStage().touchUp((int) at.x, (int) at.y, 0, 0);
        app.frames(60);
    }

    static Vector2 centre(Actor actor) {
        return actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
    }

    /** After a win: the player closes what the level shows (offers, event dialogs, the settlement) to go home. */
    static MainLayer leaveLevel() {
        for (int i = 0; i < 20 && !(LayerManager.top() instanceof MainLayer); i++) closeTop();
        return (MainLayer) LayerManager.top();
    }

    /** Back home after a win, once the popups that come on the main screen after a level are closed. */
    static MainLayer backToMainScreen() {
        MainLayer main = leaveLevel();
        for (int i = 0; i < 40 && (main.isBlocked() || !ServiceEvents.dataEvent.getItems().isEmpty() || topPopup() != null); i++) {
            closeTop();
        }
        return main;
    }

    /** The dialog or popup on top of the current layer, or null. */
    static Actor topPopup() {
        Actor top = LayerManager.top().getChildren().peek();
        return top instanceof BaseDialog && ((BaseDialog) top).isInLayer() || top instanceof BasePopup || top instanceof RewardPanel
                || top instanceof TelmeLorPanel || top instanceof MarblePassPanel ? top : null;
    }

    /** The player closes what is on top of the current layer (a dialog, an offer, a panel), or waits. */
    static void closeTop() {
        Actor top = topPopup();
        if (top instanceof BaseDialog) close((BaseDialog) top);
        else if (top instanceof TripleClaimPanel) tap(childOf((Group) top, "ClaimButton")); // a gold level's settlement
        else if (top instanceof BasePopup) tap(badge((BasePopup) top));
        else if (top instanceof RewardPanel) tap(top);
        else if (top != null) tap(childOf((Group) top, "MaskedWidget")); // the offer's or the pass panel's close button
        else app.frames(30);
    }

    /** The player waits while the screen takes no touches (a dialog's entrance, a fade). */
    static void untilTouchable() {
        for (int i = 0; i < 600 && (LayerManager.top().isBlocked() || !BaseGame.getStage().getRoot().isTouchable()); i++) app.frames(1);
    }

    static Actor childOf(Group group, String className) {
        for (Actor child : group.getChildren()) if (child.getClass().getSimpleName().equals(className)) return child;
        return null;
    }

    /** A label showing that text anywhere on the stage, or null. */
    static Actor shownText(String text) {
        return withText(BaseGame.getStage().getRoot(), text);
    }

    @Test
    public void job58TheServersActivityListOpensTheNetworkEventsOnTheMainScreen() {
        assertEquals(Arrays.asList("ArrowRankHintDialog", "NetTormeLorDialog", "StartHintDialog", "WinStreakDialog"), startPopups);
        assertEquals(Arrays.asList("WinStreakButton", "ArrowRankPanel", "ElmeTraEntry", "LuckyEntry"), entries);
    }

    @Test
    public void job50AWinInARowReachesTheFirstBoxOfTheWinStreakWhichIsClaimed() {
        WinStreakActivity streak = ActivityRegistry.getManager().getActiveData(true);
        int coins = ItemType.COIN.getCount();
        winNextLevel();
        main = backToMainScreen();
        tap(main.getMainUi().getCurrent().rewardGroup);
        WinStreakDialog dialog = find(main, WinStreakDialog.class);
        assertNotNull(dialog);
        app.frames(120);
        int passed = streak.getPassLevel().getValue();
        assertTrue(passed >= 1);
        assertTrue(streak.isClaimed(1));
        Group reached = withText(dialog, "" + passed).getParent(), next = withText(dialog, "" + (passed + 1)).getParent();
        assertTrue(reached.findActor("btnPassed").isVisible() && !reached.findActor("btnLocked").isVisible());
        assertTrue(next.findActor("btnLocked").isVisible() && !next.findActor("btnPassed").isVisible());
        assertTrue(ItemType.COIN.getCount() >= coins + 100);
    }

    @Test
    public void job53AWinSendsTheArrowScoreAndTheRankListShowsIt() throws InterruptedException {
        CynoMexItem arrows = ActivityRegistry.getArrowRankActivity().getActiveData(true);
        int before = arrows.getPoint();
        winNextLevel();
        assertTrue(arrows.getPoint() > before);
        main = backToMainScreen();
        tap(main.getMainUi().getCurrent().dialogLayer);
        RankRowItem row = null;
        for (int i = 0; i < 200 && row == null; i++) {
            app.frames(1);
            Thread.sleep(5);
            row = find(main, RankRowItem.class);
        }
        assertNotNull("the rank list shows", row);
        assertNotNull(withText(row, "Player"));
        assertNotNull(withText(row, "" + arrows.getPoint()));
    }

    @Test
    public void job54PickaxesWonInALevelDigCellsOfTheTempleBoard() {
        TormeLorData dig = ActivityRegistry.elmeTra().getActiveData(true);
        int before = dig.getPickaxe().getValue();
        winNextLevel();
        int pickaxes = dig.getPickaxe().getValue();
        assertTrue(pickaxes > before);
        main = backToMainScreen();
        tap(main.getMainUi().getCurrent().packagePanel);
        NetTormeLorDialog dialog = find(main, NetTormeLorDialog.class);
        app.frames(60);
        DigBoard board = find(dialog, DigBoard.class);
        int dug = 0;
        for (int cell = 0; cell < 49 && dug < Math.min(3, pickaxes); cell++) {
            Actor tile = board.getTileAt(cell, 0);
            if (tile == null) continue;
            tap(tile);
            assertNull("cell " + cell + " dug", board.getTileAt(cell, 0));
            dug++;
        }
        assertEquals(pickaxes - dug, dig.getPickaxe().getValue());
        // on the last map, a win still brings pickaxes while they are fewer than its cells left to dig
        while (dig.getMapId() < DigMapLevel.values().length) dig.restartMap();
        dig.getPickaxe().setValue(0);
        winNextLevel();
        assertTrue(dig.getPickaxe().getValue() > 0);
        main = backToMainScreen();
        dig.resetMapId();
    }

    @Test
    public void job55ALuckySpinTakesATokenWonInALevelAndWithoutTokensSaysSo() throws InterruptedException {
        LuckyActivity lucky = ActivityRegistry.getLanleVio().getActiveData(true);
        int before = lucky.tokenCount();
        winNextLevel();
        assertTrue(lucky.tokenCount() > before);
        main = backToMainScreen();
        assertFalse(main.isBlocked()); // the tokens' fly-in to the entry has let the main screen go
        Thread.sleep(600); // the entry's click cooldown runs on the wall clock
        tap(main.getMainUi().getCurrent().panelCache);
        LuckyRollDialog dialog = find(main, LuckyRollDialog.class);
        LuckyTablePage table = find(dialog, LuckyTablePage.class);
        Actor spin = table.findActor("btnSpin"), mult = table.findActor("btnMultSpin");
        Label multLabel = table.findActor("lbMult");
        int tokens = lucky.tokenCount();
        tap(spin);
        assertEquals(tokens - 1, lucky.tokenCount()); // the spin takes its token as the wheels start
        app.frames(300); // the wheels stop and what they show is paid (points, coins or tokens)
        // the rest of the tokens, each spin at the biggest multiplier (x1, x5, x10, x20) they pay for
        for (int i = 0; i < 20 && lucky.tokenCount() > 0; i++) {
            int target = lucky.tokenCount() >= 20 ? 20 : lucky.tokenCount() >= 10 ? 10 : lucky.tokenCount() >= 5 ? 5 : 1;
            for (int k = 0; k < 4 && multiplier(multLabel) != target; k++) tap(mult);
            tap(spin);
            app.frames(300);
        }
        assertEquals(0, lucky.tokenCount());
        int turns = lucky.getTurnTimes().getValue();
        tap(spin);
        assertNotNull(shownText(GameStrings.passLevelToGetMoreLuckyTokens));
        assertEquals(turns, lucky.getTurnTimes().getValue()); // no spin
    }

    /** The multiplier the table shows ("x5"), x1 before one is chosen. */
    static int multiplier(Label label) {
        String text = label.getText().toString();
        return text.startsWith("x") ? Integer.parseInt(text.substring(1)) : 1;
    }

    @Test
    public void job51ThreeWinsInARowGiveAWindmillShownOnThePreparation() {
        for (int i = 0; i < 3; i++) {
            winNextLevel();
            main = backToMainScreen();
        }
        assertTrue(GameManager.getGameScene().getService(StreakData.class).getRewardCount() >= 1);
        tap(main.getMainUi().getCurrent().playLevelPanel);
        DialogPreparation preparation = find(main, DialogPreparation.class);
        assertNotNull(preparation);
        app.frames(30);
        assertNotNull(find(preparation, WindmillPanel.class));
    }

    @Test
    public void job52CollectionPanelShowsOnceItsLevelIsPassedAndCountsTheRedBallsWonInALevel() {
        // Levels up to 21 won and the server clock known when the main screen first came up: the event's window opened.
        CollectionPanel panel = find(main.getMainUi().getCurrent(), CollectionPanel.class);
        assertNotNull(panel);
        assertTrue(CollectionService.isCollectionAvailable());
        assertNotEquals(GameStrings.end, find(panel, CountdownLabel.class).getLabel().getText().toString());
        CollectionPreferences.setCollectionType(CollectionType.RED_BALL);
        CollectionPreferences.setLastRewardClaimed(false);
        CollectRedBallActivity redBalls = ActivityRegistry.getRedBallActivity();
        redBalls.restart(5);
        winNextLevel();
        int won = GameManager.getGameScene().counters.collected; // the level's red balls: its shots of the plain colours
        assertTrue(won > 0);
        assertEquals(won >= 100 ? won - 100 : won, redBalls.getActiveData().getCountCounter().getValue()); // milestone 1: 100
        main = backToMainScreen();
        tap(find(main.getMainUi().getCurrent(), CollectionPanel.class));
        assertNotNull(find(main, CollectionAwardScene.class));
    }
}
