/*
 * Plays level 1 headless and checks that, once play has started, the ball chain grows and its lead
 * ball moves further along the path over 120 frames.
 */
package app.ballpath;

import app.audio.GameManager;
import app.game.GameFlow;

import com.badlogic.gdx.persistence.guide.GuidePersistence;

import app.texture.TextureCache;

import org.junit.After;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static testsupport.LevelPlay.*;

/** Job 14: once play starts, the chain rolls in on its BallPath and keeps advancing. */
public class Job14BallChainTest {
    @After
    public void tearDown() {
        // Disposes the shared texture cache so that the next test's app loads its textures again.
        TextureCache.disposeInstance();
    }

    @Test
    public void ballsRollAlongThePath() {
        start();
        // Without this mark, level 1's first-shot guide would stop the flow before GamePlay.
        GuidePersistence.markGuideShown(1021); // level 1's first-shot guide: already seen
        play(1);
        assertEquals(GameFlow.State.GamePlay, GameManager.getGameScene().flow.getState());

        BallPath path = path();
        int count = path.ballControls.balls.size;
        // The last ball in the array, taken as the chain's head.
        float head = path.ballControls.balls.peek().getPathProgress();
        app.frames(120);
        assertTrue(path.ballControls.balls.size > count);
        assertTrue(path.ballControls.balls.peek().getPathProgress() > head);
    }
}
