package app.audio;

import app.game3.GameFlowController;
import app.input.LayerManager;
import app.layer.GameLayer;
import app.leaderboard.ApplicationBeanContextHolder;

import com.badlogic.gdx.t_2;

import desktop.DesktopLauncher;
import desktop.DesktopPlatform;

import app.texture.TextureCache;

import org.junit.After;
import org.junit.Test;
import testsupport.Headless;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 12: entering level 1 (maps/level1.json) puts the level layer on top with the level's goal. */
public class Job12StartLevelTest {
    @After
    public void tearDown() {
        TextureCache.disposeInstance();
    }

    @Test
    public void levelOneOpensTheGameLayerWithItsGoal() {
        DesktopLauncher.setUp();
        Headless app = Headless.start(new t_2(new DesktopPlatform())).frames(2);
        GameFlowController.setFirstLaunch(false);
        GameManager.enterLevel(LevelManager.createLevel(1));
        GameManager.toGameLayer();
        app.frames(30);

        assertTrue(LayerManager.top() instanceof GameLayer);
        assertEquals(1, GameManager.getCurrentLevel().levelId);
        // level1.json: levelType 2, clear every ball on its one rail
        assertTrue(ApplicationBeanContextHolder.getBean(GoalController.class).getGoal() instanceof GoalController.ClearAllGoal);
        assertEquals(1, GameManager.getGameRenderer().getSquads().length);
    }
}
