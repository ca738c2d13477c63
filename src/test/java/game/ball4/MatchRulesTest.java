/*
 * Plays level 10 once for the whole class until its chain holds twelve balls, then calls
 * BallEliminator directly: clearRun counts a two-ball run but removes no ball, and finishCombo
 * loads the frog with a LightningSkill only for a combo of four, recording maxCombo and resetting
 * comboCount.
 */
package game.ball4;

import app.audio.GameManager;
import app.game.shooter.LightningSkill;

import com.badlogic.gdx.math.Vector2;

import game.ball2.Ball;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.*;
import static testsupport.LevelPlay.*;

/** Matching on level 10's rail (twelve balls in pairs of two colours): a run clears from three; the combo's size picks its reward. */
public class MatchRulesTest {
    @BeforeClass
    public static void level() {
        start();
        play(10);
        // Waits up to 600 frames for all twelve balls to roll in, then 30 more so the chain
        // settles.
        for (int i = 0; i < 600 && path().ballControls.balls.size < 12; i++) app.frames(1);
        app.frames(30);
    }

    @Test
    public void aPairIsMeasuredButNotCleared() {
        BallEliminator eliminator = path().effects;
        int size = path().ballControls.balls.size;
        // Balls come in pairs, so if balls 4 and 5 share a colour the run starts at 4, otherwise
        // it starts at 5.
        int pair = path().ballControls.balls.get(4).getBodyColor() == path().ballControls.balls.get(5).getBodyColor() ? 4 : 5;
        assertEquals(2, eliminator.clearRun(pair));
        assertFalse(eliminator.hasMatchRun(pair));
        app.frames(30);
        assertEquals(size, path().ballControls.balls.size);
        assertEquals(0, eliminator.comboCount);
    }

    @Test
    public void aComboOfTwoLoadsNothingAndOfFourLoadsTheLaser() {
        BallEliminator eliminator = path().effects;
        Ball before = (Ball) GameManager.getGameRenderer().getHero().getCurrentBall();
        eliminator.comboCount = 2;
        eliminator.finishCombo(new Vector2(360, 640));
        assertSame(before, GameManager.getGameRenderer().getHero().getCurrentBall());

        eliminator.comboCount = 4;
        eliminator.finishCombo(new Vector2(360, 640));
        assertTrue(GameManager.getGameRenderer().getHero().getCurrentBall() instanceof LightningSkill);
        assertEquals(4, eliminator.maxCombo);
        assertEquals(0, eliminator.comboCount);
    }
}
