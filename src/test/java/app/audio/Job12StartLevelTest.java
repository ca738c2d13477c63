package app.audio;

import app.boost.DialogPreparation;
import app.dialog.BaseGame;
import app.dialog2.ReviveDialog;
import app.game.GameFlow;
import app.input.LayerManager;
import app.layer.GameLayer;
import app.layer.MainLayer;
import app.texture.TextureCache;
import app.ui.widget.GuideMaskActor;
import app.widget.TipPanels;

import com.badlogic.gdx.constants.GameStrings;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.ui.main.LevelSelectScreen;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import settle.SettleWinPanel;

import static org.junit.Assert.*;
import static testsupport.LevelPlay.*;

/**
 * Job 12, starting a level as a player does: a new player meets the title over level 1, touches Play and plays it to
 * the main screen; then the main screen's Play and the level map start the levels the progress opens.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class Job12StartLevelTest {
    @BeforeClass
    public static void newPlayer() {
        start();
    }

    @AfterClass
    public static void tearDown() {
        TextureCache.disposeInstance();
    }

    @Test
    public void job12aNewPlayerTouchesPlayOnTheTitleWinsLevelOneAndGoesOnToTheMainScreen() {
        app.frames(30);
        assertTrue(LayerManager.top() instanceof GameLayer);
        assertEquals(1, GameManager.getCurrentLevel().levelId);
        assertNull(find(GuideMaskActor.class));

        tap(withText(BaseGame.getStage().getRoot(), GameStrings.play));
        untilPlay(); // through level 1's first-shot guide, touching where it points

        // aim and shoot until the chain is cleared; a chain at the end is revived (free on an unpassed level 1)
        for (int i = 0; i < 600 && find(SettleWinPanel.class) == null; i++) {
            ReviveDialog revive = find(ReviveDialog.class);
            if (revive != null) tap(freeTag(revive));
            else if (GameManager.getGameScene().flow.getState() == GameFlow.State.GamePlay) shoot();
            else app.frames(10);
        }
        assertNotNull(find(SettleWinPanel.class));
        assertTrue(LevelManager.isLevelPassed(1)); // recorded as passed

        app.frames(120); // the panel and its close button have come in
        tap(TipPanels.closeButton(find(SettleWinPanel.class)));
        assertTrue(LayerManager.top() instanceof MainLayer);
    }

    @Test
    public void job12bTheMainScreensPlayStartsTheNextLevel() {
        MainLayer main = mainScreen(1);
        tap(withText(main, GameStrings.level + " 2"));
        assertTrue(LayerManager.top() instanceof GameLayer);
        assertEquals(2, GameManager.getCurrentLevel().levelId);
        untilPlay();
    }

    @Test
    public void job12cALevelTappedOnTheMapStartsAfterItsPreparation() {
        MainLayer main = mainScreen(6); // the preparation dialog opens from level 6 on (conf: level 5 passed)
        LevelSelectScreen map = main.getMainPanel().getCurrent();
        tap(map.getLevelButtons().get(6));
        DialogPreparation preparation = DialogPreparation.getInstance();
        assertNotNull(preparation);
        assertEquals(7, GameManager.getCurrentLevel().levelId);
        tap(preparation.getRetryButton());
        assertTrue(LayerManager.top() instanceof GameLayer);
        assertEquals(7, GameManager.getGameScene().level.levelId);
        untilPlay();
    }

    /** A returning player who has won levels 1 to won (recorded as a win records them), on the main screen. */
    private static MainLayer mainScreen(int won) {
        for (int i = 1; i <= won; i++) pass(i);
        MainLayer main = LayerManager.displayLayer(MainLayer.class);
        app.frames(30);
        return main;
    }

    /** Frames until the level is in play, touching each guide step where it points, as a player goes through it. */
    private static void untilPlay() {
        for (int i = 0; i < 900 && GameManager.getGameScene().flow.getState() != GameFlow.State.GamePlay; i++) {
            GuideMaskActor guide = find(GuideMaskActor.class);
            if (guide != null && guide.isVisible()) tap(guide);
            else app.frames(1);
        }
        assertEquals(GameFlow.State.GamePlay, GameManager.getGameScene().flow.getState());
    }

    private static Actor freeTag(ReviveDialog revive) {
        for (Actor child : revive.getChildren()) if (child.getClass().getSimpleName().equals("FreeTag")) return child;
        return null;
    }
}
