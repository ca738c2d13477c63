/*
 * Plays levels 9 and 20 through the helpers inherited from LevelPlay, then checks the dragonfly
 * ball, the collect goal and its HUD, and the win settlement's continue and coin claim. Each test
 * starts a level with play, touches the chain's last ball (peek), advances frames with app.frames
 * or untilOver, and then asserts on the path, the goal, the flow state or the panels on screen.
 */
package app.game3;

import app.audio.GameManager;
import app.audio.GoalController;
import app.audio.LevelManager;
import app.ball.BallType;
import app.dialog2.IngameHud;
import app.game.GameFlow;
import app.input.LayerManager;
import app.layer.MainLayer;
import app.leaderboard.ApplicationBeanContextHolder;

import com.badlogic.gdx.data.types.ItemType;

import game.ball2.Ball;

import org.junit.Test;
import testsupport.LevelPlay;

import settle.SettleWinPanel;
import settle.TripleClaimPanel;

import static org.junit.Assert.*;

/**
 * Jobs 17, 18, 23. maps/level9.json: collect one dragonfly ball (stoneNum/stonePos), third of four balls of one
 * colour; maps/level20.json: three balls of one colour on a coin-reward level (every 20th up to 120).
 */
public class LevelGoalJobsTest extends LevelPlay {
    private static Ball dragonfly() {
        // Returns the first ball on the rail whose body type is QT蜻蜓球, or null when none is there.
        for (Ball ball : path().ballControls.balls) if (ball.getBodyType() == BallType.QT蜻蜓球) return ball;
        return null;
    }

    @Test
    public void job17ADragonflyIsNoColourMatchAndRollsIntoTheHoleOnceInFront() {
        play(9);
        Ball dragonfly = dragonfly();
        assertEquals(1, path().ballControls.balls.indexOf(dragonfly, true));
        touch(path().ballControls.balls.peek()); // the two balls in front of it, and the shot, make three
        // Waits at most 120 frames for the clear to leave two balls, so the test cannot hang if
        // the chain never shrinks.
        for (int i = 0; i < 120 && path().ballControls.balls.size > 2; i++) app.frames(1);
        // Once the balls behind it are gone, the dragonfly is the array's last element, which peek
        // returns.
        assertSame(dragonfly, path().ballControls.balls.peek());
        app.frames(90);
        assertFalse(path().ballControls.balls.contains(dragonfly, true));
    }

    @Test
    public void job18TheCollectGoalShowsItsTargetAndWinsOnceCollected() {
        play(9);
        // The cast only holds because level 9's goal is a collect goal; any other goal type would
        // throw ClassCastException here.
        GoalController.CollectGoal goal = (GoalController.CollectGoal) ApplicationBeanContextHolder.getBean(GoalController.class).getGoal();
        assertNotNull(withText(find(IngameHud.LevelProgress.class), "x1"));
        assertEquals(0f, goal.getProgress(), 0.01f);
        touch(path().ballControls.balls.peek());
        untilOver();
        assertEquals(1f, goal.getProgress(), 0.01f);
        assertEquals(GameFlow.State.GameOver, GameManager.getGameScene().flow.getState());
        // The 300 frames give the settlement panel time to appear after the game-over state.
        app.frames(300);
        assertNotNull(find(SettleWinPanel.class));
    }

    @Test
    public void job23ContinueOnTheSettlementStartsTheNextLevel() {
        play(9);
        touch(path().ballControls.balls.peek());
        untilOver();
        app.frames(300);
        // This is the level the progress points at after the win, which continue is expected to
        // load.
        int next = LevelManager.getProgressLevel();
        tap(withText(find(SettleWinPanel.class), "continue"));
        assertNull(find(SettleWinPanel.class));
        assertEquals(next, GameManager.getCurrentLevel().levelId);
    }

    @Test
    public void job23ClaimOnACoinLevelPaysACoinPerClearedBall() {
        play(20);
        // The coin count is read before the shot, so the later difference counts only this level's
        // claim.
        int coins = ItemType.COIN.getCount();
        touch(path().ballControls.balls.peek());
        untilOver();
        app.frames(300);
        TripleClaimPanel claim = find(TripleClaimPanel.class);
        assertNotNull(claim);
        tap(claim.getClaimButton());
        app.frames(120);
        assertEquals(coins + 4, ItemType.COIN.getCount()); // the three balls and the shot
        // After the claim, the main screen's layer is on top.
        assertTrue(LayerManager.top() instanceof MainLayer);
    }
}
