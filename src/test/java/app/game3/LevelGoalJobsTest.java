package app.game3;

import app.audio.GameManager;
import app.audio.GoalController;
import app.leaderboard.ApplicationBeanContextHolder;
import app.texture.TextureCache;
import com.badlogic.gdx.persistence.guide.GuidePersistence;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.*;
import static testsupport.LevelPlay.*;

/** Jobs 17, 18, 23. */
public class LevelGoalJobsTest {
    @BeforeClass
    public static void startGame() {
        start();
    }

    @AfterClass
    public static void tearDown() {
        TextureCache.disposeInstance();
    }

    @Test
    public void job17() {
        play(6);
        System.out.println("REPORT goal " + ApplicationBeanContextHolder.getBean(GoalController.class).getGoal());
        for (game.ball2.Ball b : path().ballControls.balls) System.out.println("REPORT ball " + b + " " + b.getPathProgress());
        touch(path().ballControls.balls.peek());
        for (int i = 0; i < 10; i++) {
            app.frames(30);
            System.out.println("REPORT state " + GameManager.getGameScene().flow.getState() + " balls " + path().ballControls.balls);
        }
    }
}
