package app.game3;

import app.audio.GameManager;
import app.audio.GoalController;
import app.audio.LevelManager;
import app.audio.LifeManager;
import app.dialog2.FailedDialog;
import app.dialog2.ReviveDialog;
import com.badlogic.gdx.ui.main.ShopDialog;
import app.game.GameFlow;
import app.input.InputManager;
import app.input.LayerManager;
import app.json.TimeFormat;
import app.model.Level;
import app.model.LevelType;
import app.leaderboard.ApplicationBeanContextHolder;
import app.texture.TextureCache;
import app.widget.TipPanels;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.data.types.ItemType;

import com.badlogic.gdx.persistence.guide.GuidePersistence;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.math.Vector2;
import app.dialog2.IngameHud;
import app.dialog2.PauseDialog;
import com.badlogic.gdx.constants.GameStrings;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import settle.SettleWinPanel;

import static org.junit.Assert.*;
import static testsupport.LevelPlay.*;

/**
 * Jobs 15, 16, 18, 19, 20, 21, 22 on levels 1 and 2 (and 22 for a returning player, maps/level2.json: one colour, three balls, one rail across the
 * top) and level 15, a time goal (maps/level15.json: 30 s).
 */
public class LevelFlowJobsTest {
    @BeforeClass
    public static void startGame() {
        start();
        GuidePersistence.markGuideShown(1021); // level 1's first-shot guide: seen
    }

    @Before
    public void aNewPlayerWhoHasSeenLevel2sGuide() {
        GuidePersistence.markGuideShown(1); // level 2's config guide (conf/guideConfig.json): seen
        // No won levels, whatever ran before: the levels a test records (its set-up, its win) do not outlive it.
        for (int id = 1; id <= LevelManager.getLevelCount(); id++) {
            if (LevelManager.getStars(id) > 0) LevelManager.onLevelPassed(new Level(id, LevelType.MainLevel)); // no stars
        }
    }

    @AfterClass
    public static void tearDown() {
        TextureCache.disposeInstance();
    }

    /** Whether a touch at the actor's centre lands on the HUD instead. */
    private static boolean underHud(Actor actor) {
        Vector2 at = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
        Actor hit = actor.getStage().hit(at.x, at.y, true);
        return hit != null && hit.isDescendantOf(find(IngameHud.class));
    }

    @Test
    public void job15ATouchAimsTheFrogAndItsShotJoinsTheChain() {
        play(1);
        Actor shot = GameManager.getGameRenderer().getHero().getCurrentBall();
        // The chain enters under the HUD's level bar: the player aims at a ball of it once that is in sight.
        com.badlogic.gdx.utils.Array<game.ball2.Ball> balls = path().ballControls.balls;
        for (int i = 0; i < 300 && underHud(balls.get(balls.size - 3)); i++) app.frames(1);
        Actor target = balls.get(balls.size - 3);
        touch(target);
        assertNotEquals(0f, GameManager.getGameRenderer().getHero().getRotation(), 0.01f);
        app.frames(60);
        // In the chain, or cleared there with balls of its colour.
        assertTrue(path().ballControls.balls.contains((game.ball2.Ball) shot, true) || GameManager.getGameScene().flow.score > 0);
    }

    @Test
    public void job15ATouchOnTheFrogSwapsItsBallsWhileTheSkillBarIsLiftedOverTheBannerSpace() {
        for (int id = 1; id <= 21; id++) pass(id); // a returning player past level 21, where the banner space is taken
        play(22);
        app.game.shooter.FrogShooter frog = GameManager.getGameRenderer().getHero();
        game.ball2.BallBody next = ((game.ball2.Ball) frog.getNextBall()).getBody();
        tap(frog);
        assertSame(next, ((game.ball2.Ball) frog.getCurrentBall()).getBody());
    }

    @Test
    public void job16ThreeOfAColourVanishAndScore() {
        play(2);
        assertEquals(3, path().ballControls.balls.size);
        touch(path().ballControls.balls.peek());
        app.frames(60);
        assertEquals(0, path().ballControls.balls.size);
        assertEquals(10 + 20 + 30 + 40, GameManager.getGameScene().flow.score, 0.01f);
    }

    @Test
    public void job19AClearedLevelWinsIsRecordedAndOpensTheSettlement() {
        play(2);
        touch(path().ballControls.balls.peek());
        app.frames(900);
        assertEquals(GameFlow.State.GameOver, GameManager.getGameScene().flow.getState());
        assertTrue(LevelManager.isLevelPassed(2));
        assertNotNull(find(SettleWinPanel.class));
    }

    @Test
    public void job19AChainReachingTheEndLoses() {
        play(2);
        untilOver();
        app.frames(60);
        assertEquals(GameFlow.State.GameOverWaitRevive, GameManager.getGameScene().flow.getState());
        assertNotNull(find(ReviveDialog.class));
    }

    @Test
    public void job21ReviveRewindsTheChainAndPlayGoesOn() {
        play(2);
        untilOver();
        app.frames(60);
        float head = path().ballControls.balls.peek().getPathProgress();
        int coins = ItemType.COIN.getCount();
        tap(freeTag(find(ReviveDialog.class))); // levels 1-3 revive for free until passed
        app.frames(120);
        assertNull(find(ReviveDialog.class));
        assertEquals(GameFlow.State.GamePlay, GameManager.getGameScene().flow.getState());
        assertTrue(path().ballControls.balls.peek().getPathProgress() < head);
        assertEquals(coins, ItemType.COIN.getCount());
    }

    @Test
    public void job21BackClosesTheShopTheReviveOffersWithoutCoinsAndLeavesTheRevive() {
        pass(2); // a revive costs coins once the level is passed
        play(2);
        untilOver();
        app.frames(60);
        ItemType.COIN.setCount(0);
        tap(withText(find(ReviveDialog.class), "900"));
        assertNotNull(find(ShopDialog.class));
        back();
        assertNull(find(ShopDialog.class));
        assertNotNull(find(ReviveDialog.class));
    }

    @Test
    public void job22DecliningTheReviveFailsTheLevelCostsALifeAndRetryPlaysItAgain() {
        play(2);
        FailedDialog failed = loseAndDeclineTheRevive();
        assertNotNull(withText(failed, "-1"));
        int lives = LifeManager.getMaxLife() - 1; // a new player's lives were full
        assertEquals(lives, LifeManager.getLifeCount());
        assertNotEquals(GameStrings.full, LifeManager.getLifeText()); // the life timer runs

        Object level = LayerManager.top();
        tap(withText(failed, "Retry"));
        assertNotSame(level, LayerManager.top());
        for (int i = 0; i < 600 && GameManager.getGameScene().flow.getState() != GameFlow.State.GamePlay; i++) app.frames(1);
        assertEquals(GameFlow.State.GamePlay, GameManager.getGameScene().flow.getState());
        float head = path().ballControls.balls.peek().getPathProgress();
        app.frames(60);
        assertTrue(path().ballControls.balls.peek().getPathProgress() > head);
        assertEquals(lives, LifeManager.getLifeCount());
    }

    @Test
    public void aLossUnderUnlimitedLivesCostsNoLife() {
        LifeManager.extendTimeBuff(ItemType.TIME_LIFE_UNLIMITED, 3600_000L);
        try {
            play(2);
            int lives = LifeManager.getLifeCount();
            FailedDialog failed = loseAndDeclineTheRevive();
            assertNull(withText(failed, "-1"));
            assertEquals(lives, LifeManager.getLifeCount());
        } finally {
            LifeManager.clearTimeBuff(ItemType.TIME_LIFE_UNLIMITED);
        }
    }

    /** The chain reaches the end, the player closes the revive dialog twice (a warning, then the loss). */
    private static FailedDialog loseAndDeclineTheRevive() {
        untilOver();
        app.frames(60);
        ReviveDialog revive = find(ReviveDialog.class);
        tap(TipPanels.closeButton(revive));
        app.frames(30);
        Actor warning = null; // the last untouchable group: the warning, slid in over the whole dialog
        for (Actor child : revive.getChildren()) if (child instanceof Group && child.getTouchable() == Touchable.disabled) warning = child;
        assertEquals(0, warning.getX(), 1);
        assertEquals(0, warning.getY(), 1);
        tap(TipPanels.closeButton(revive));
        for (int i = 0; i < 900 && find(FailedDialog.class) == null; i++) app.frames(1);
        app.frames(60);
        return find(FailedDialog.class); // level 5 not passed: no preparation, the simple failure screen
    }

    @Test
    public void job18ATimeGoalCountsDownOnTheHudAndEndsTheLevelWon() {
        play(15); // a time goal (levelType 0)
        GoalController.TimeGoal goal = (GoalController.TimeGoal) ApplicationBeanContextHolder.getBean(GoalController.class).getGoal();
        float left = goal.getRemaining();
        app.frames(60);
        assertEquals(left - 1, goal.getRemaining(), 0.05f);
        app.frames(15); // the HUD's time label follows five times a second
        assertNotNull(withText(find(IngameHud.class), TimeFormat.format((long) (goal.getRemaining() * 1000))));
        for (int i = 0; i < 3000 && !GameManager.getGameScene().flow.isOver(); i++) app.frames(1);
        assertEquals(0, goal.getRemaining(), 0.01f);
        app.frames(300);
        assertNotNull(find(SettleWinPanel.class));
    }

    @Test
    public void job20TheHudSettingsButtonPausesAndContinueResumes() {
        play(2);
        Table bar = find(find(IngameHud.SkillBar.class), Table.class);
        tap(bar.getChildren().peek()); // the settings button, last in the bar
        PauseDialog pause = find(PauseDialog.class);
        assertNotNull(pause);
        assertEquals(GameFlow.State.GamePaused, GameManager.getGameScene().flow.getState());
        float head = path().ballControls.balls.peek().getPathProgress();
        app.frames(60);
        assertEquals(head, path().ballControls.balls.peek().getPathProgress(), 0.01f);
        tap(withText(pause, GameStrings._continue));
        assertNull(find(PauseDialog.class));
        assertEquals(GameFlow.State.GamePlay, GameManager.getGameScene().flow.getState());
    }

    @Test
    public void job20BackPausesAndBackOnThePauseDialogContinues() {
        play(2);
        back();
        assertNotNull(find(PauseDialog.class));
        assertEquals(GameFlow.State.GamePaused, GameManager.getGameScene().flow.getState());
        back();
        assertNull(find(PauseDialog.class));
        assertEquals(GameFlow.State.GamePlay, GameManager.getGameScene().flow.getState());
    }

    /** The device's back key, through the game's input. */
    private static void back() {
        InputManager.getInputProcessor().keyDown(Input.Keys.BACK);
        InputManager.getInputProcessor().keyUp(Input.Keys.BACK);
        app.frames(30);
    }

    private static Actor freeTag(ReviveDialog revive) {
        for (Actor child : revive.getChildren()) if (child.getClass().getSimpleName().equals("FreeTag")) return child;
        return null;
    }

}
