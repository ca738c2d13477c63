package app.minigame2;

import app.effects.BubbleChain;
import app.input.LayerManager;
import app.layer.MainLayer;
import app.minigame.BaseMiniGame;
import app.texture.TextureCache;
import app.ui3.LevelEntry;
import com.badlogic.gdx.data.types.b_2;
import com.badlogic.gdx.module.minigame.data.MiniGameLevel;
import com.badlogic.gdx.service.LifeService;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.*;
import static testsupport.LevelPlay.*;

/** Jobs 59-64: the mini-game shell (LevelEntry -> StartDialog -> MiniGameLayer) and the five mini-games (pages/main/miniGame/). */
public class MiniGameJobsTest {
    @BeforeClass
    public static void startGame() {
        start();
    }

    @AfterClass
    public static void tearDown() {
        TextureCache.disposeInstance();
    }

    @Before
    public void onTheMainScreenWithALife() {
        LayerManager.displayLayer(MainLayer.class);
        if (!LifeService.isLifeAvailable()) b_2.LIFE.increase(1);
        app.frames(2);
    }

    /** The level's start dialog, as the level map opens it, and its Play button: the mini-game runs. */
    private static BaseMiniGame play(int level) {
        LevelEntry.enterLevel(level);
        app.frames(30);
        tap(withText(find(StartDialog.class), "Play"));
        app.frames(30);
        return ((MiniGameLayer) LayerManager.top()).game;
    }

    /** Shoots the cannon's ball at the first ball of its colour's chain until the game is won (at most ten shots). */
    private static void shootUntilWon(BaseMiniGame game) {
        for (int i = 0; i < 10 && !game.isWon(); i++) {
            int colour = find(game.getResultPanel(), game.ball.BallActor.class).getColorIndex();
            for (BubbleChain chain : game.getBallList()) {
                if (chain.getFirstBubble() != null && (chain.getColorMask() & colour) != 0) {
                    touch(chain.getFirstBubble());
                    break;
                }
            }
            app.frames(40);
        }
    }

    private static void untilShown(Class<?> dialog) {
        int i = 0;
        for (; i < 3000 && find(dialog) == null; i++) app.frames(1);
        System.out.println("UNTIL " + dialog.getSimpleName() + " " + i + " " + ((MiniGameLayer) LayerManager.top()).game.getElapsed());
        app.frames(60);
    }

    @Test
    public void job59TheStartDialogOpensTheMiniGameWhichPausesAndResumes() {
        BaseMiniGame game = play(12);
        app.frames(60);
        assertTrue(game.getElapsed() > 0.9f);
        tap(((MiniGameLayer) LayerManager.top()).closeButton);
        PauseDialog pause = find(PauseDialog.class);
        assertNotNull(pause);
        float elapsed = game.getElapsed();
        app.frames(60);
        assertEquals(elapsed, game.getElapsed(), 0.001f);
        tap(withText(pause, "Continue"));
        app.frames(60);
        assertNull(find(PauseDialog.class));
        assertTrue(game.getElapsed() > elapsed + 0.9f);
    }

    @Test
    public void job60KnifeStoneWonByClearingTheChainPaysCoinsAndReturnsToTheMainScreen() {
        BaseMiniGame game = play(5);
        app.frames(60);
        shootUntilWon(game);
        assertTrue(game.isWon());
        untilShown(WinDialog.class);
        assertTrue(MiniGameLevel.Game1.isPassed());
        int coins = b_2.COIN.getCount();
        tap(withText(find(WinDialog.class), "Claim"));
        app.frames(300);
        assertTrue(LayerManager.top() instanceof MainLayer);
        assertEquals(coins + 200, b_2.COIN.getCount());
    }

    @Test
    public void job61TheHangingManHeldTooLongLosesAndATapOffersARetry() {
        BaseMiniGame game = play(12);
        untilShown(LoseDialog.class);
        assertTrue(game.isWon()); // "won" ends the play either way
        assertFalse(MiniGameLevel.Game2.isPassed());
        touch(find(LoseDialog.class));
        StartDialog retry = find(StartDialog.class);
        assertNotNull(retry);
        assertNotNull(withText(retry, "Retry"));
    }

    @Test
    public void job62TheWallPushedByTheChainLoses() {
        play(26);
        MiniGameLayer layer = (MiniGameLayer) LayerManager.top();
        float wallX = layer.getCenterBox().findActor("wallRight").getX();
        untilShown(LoseDialog.class);
        assertTrue(layer.getCenterBox().findActor("wallRight").getX() <= wallX - 120);
        assertFalse(MiniGameLevel.Game3.isPassed());
    }

    @Test
    public void job63TheSawCuttingIntoTheWoodLoses() {
        BaseMiniGame game = play(48);
        untilShown(LoseDialog.class);
        assertTrue(game.isWon());
        assertFalse(MiniGameLevel.Game4.isPassed());
    }

    @Test
    public void job64TheKnifeCuttingBothRopesLoses() {
        BaseMiniGame game = play(64);
        MiniGameLayer layer = (MiniGameLayer) LayerManager.top();
        untilShown(LoseDialog.class);
        assertNull(find(layer.getCenterBox(), app.effects.Rope.class));
        assertFalse(MiniGameLevel.Game5.isPassed());
    }
}
