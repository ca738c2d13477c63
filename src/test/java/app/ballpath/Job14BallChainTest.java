package app.ballpath;

import app.audio.GameManager;
import app.audio.LevelManager;
import app.game.GameFlow;
import app.game3.GameFlowController;

import com.badlogic.gdx.persistence.guide.GuidePersistence;
import com.badlogic.gdx.t_2;

import desktop.DesktopLauncher;
import desktop.DesktopPlatform;

import app.texture.TextureCache;

import org.junit.After;
import org.junit.Test;
import testsupport.Headless;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 14: once play starts, the chain rolls in on its BallPath and keeps advancing. */
public class Job14BallChainTest {
    @After
    public void tearDown() {
        TextureCache.disposeInstance();
    }

    @Test
    public void ballsRollAlongThePath() {
        DesktopLauncher.setUp();
        Headless app = Headless.start(new t_2(new DesktopPlatform())).frames(2);
        GameFlowController.setFirstLaunch(false);
        GuidePersistence.markGuideShown(1021); // level 1's first-shot guide: already seen
        GameManager.enterLevel(LevelManager.createLevel(1));
        GameManager.toGameLayer();
        app.frames(60);
        assertEquals(GameFlow.State.GamePlay, GameManager.getGameScene().flow.getState());

        BallPath path = GameManager.getGameRenderer().getSquads()[0];
        int count = path.ballControls.balls.size;
        float head = path.ballControls.balls.peek().getPathProgress();
        app.frames(120);
        assertTrue(path.ballControls.balls.size > count);
        assertTrue(path.ballControls.balls.peek().getPathProgress() > head);
    }
}
