package app.game3;

import app.audio.GameManager;
import app.audio.GoalController;
import app.ball.BallType;
import app.boost.DialogPreparation;
import app.bootstrap.ServiceEvents;
import app.game.GameFlow;
import app.input.LayerManager;
import app.layer.MainLayer;
import app.leaderboard.ApplicationBeanContextHolder;
import app.texture.TextureCache;
import app.ui.widget.GuideMaskActor;
import app.widget.TipPanels;
import app.windmill.WindmillGiftDialog;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;

import game.ball2.Ball;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import settle.SettleWinPanel;

import static org.junit.Assert.*;
import static testsupport.LevelPlay.*;

/** Job 18's gold-worker goal as a level brings it in order (maps/level17.json), entered from the level map. */
public class GoalLevelsJobsTest {
    @BeforeClass
    public static void returningPlayer() {
        start();
        for (int id = 1; id <= 16; id++) pass(id); // a returning player who has won levels 1 to 16
    }

    @AfterClass
    public static void tearDown() {
        TextureCache.disposeInstance();
    }

    /** The level tapped on the main screen's level map, through its preparation, until it is in play. */
    private static void enterFromTheMap(int level) {
        MainLayer main = LayerManager.displayLayer(MainLayer.class);
        ServiceEvents.dataEvent.clear(); // the main screen's own popups
        app.frames(2);
        tap(main.getMainPanel().getCurrent().getLevelButtons().get(level - 1));
        WindmillGiftDialog gift = find(WindmillGiftDialog.class); // the one-time win-streak gift over the preparation
        if (gift != null) tap(TipPanels.closeButton(gift));
        tap(DialogPreparation.getInstance().getRetryButton());
        for (int i = 0; i < 900 && GameManager.getGameScene().flow.getState() != GameFlow.State.GamePlay; i++) app.frames(1);
        assertEquals(level, GameManager.getGameScene().level.levelId);
    }

    /** A touch on a ball of the frog's colour beside a gold ball (the match clears the gold too), else a player's shot. */
    private static void shootBesideGold() {
        Actor frog = GameManager.getGameRenderer().getHero().getCurrentBall();
        Array<Ball> balls = path().ballControls.balls;
        for (int i = 0; frog instanceof Ball && i < balls.size; i++) {
            boolean besideGold = i > 0 && balls.get(i - 1).getBodyType() == BallType.JK金矿球
                    || i + 1 < balls.size && balls.get(i + 1).getBodyType() == BallType.JK金矿球;
            if (besideGold && balls.get(i).matchesBall((Ball) frog)) {
                shootAt(balls.get(i));
                app.frames(40);
                return;
            }
        }
        shoot();
    }

    @Test
    public void job18TheGoldWorkerLevelIsWonWhenItsGoldBallsAreCollected() {
        enterFromTheMap(17);
        GoalController.GoldWorkerGoal goal = (GoalController.GoldWorkerGoal) ApplicationBeanContextHolder.getBean(GoalController.class).getGoal();
        // gold balls go beside a match, or to the worker's claw once 25 hits have called it (its guide points at one)
        for (int i = 0; i < 2000 && !GameManager.getGameScene().flow.isOver(); i++) {
            GuideMaskActor guide = find(GuideMaskActor.class);
            Actor worker = GameManager.getGameRenderer().getController();
            Ball gold = GameManager.getGameRenderer().findTarget(BallType.JK金矿球);
            if (guide != null) tap(guide);
            else if (worker != null && worker.isVisible() && gold != null) tap(gold);
            else if (GameManager.getGameScene().flow.getState() == GameFlow.State.GamePlay) shootBesideGold();
            else app.frames(10);
        }
        assertEquals(1f, goal.getProgress(), 0.01f); // three gold balls (the level's time)
        assertEquals(GameFlow.State.GameOver, GameManager.getGameScene().flow.getState());
        app.frames(300);
        assertNotNull(find(SettleWinPanel.class));
    }
}
