package app.minigame2;

import app.audio.GameManager;
import app.boost.DialogPreparation;
import app.effects.BubbleChain;
import app.effects.Rope;
import app.game.GameFlow;
import app.input.LayerManager;
import app.layer.MainLayer;
import app.minigame.BaseMiniGame;
import app.ui3.LevelEntry;
import app.widget.TipPanels;
import app.windmill.WindmillGiftDialog;
import com.badlogic.gdx.constants.GameStrings;
import com.badlogic.gdx.data.types.ItemType;
import com.badlogic.gdx.module.minigame.data.MiniGameLevel;
import com.badlogic.gdx.scenes.scene2d.Actor;
import game.ball.BallActor;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import testsupport.LevelPlay;

import static org.junit.Assert.*;

/** Jobs 59-64: the mini-game shell (LevelEntry -> StartDialog -> MiniGameLayer) and the five games (pages/main/miniGame/). */
@FixMethodOrder(MethodSorters.NAME_ASCENDING) // a game won is not offered again: job 59 plays level 64 before job 64 wins its game
public class MiniGameJobsTest extends LevelPlay {
    /** The level's start dialog, as a tap on the level map opens it, then its Play button. */
    private static MiniGameLayer open(int level) {
        LevelEntry.enterLevel(level);
        app.frames(30);
        tap(withText(find(StartDialog.class), "Play"));
        app.frames(30);
        return (MiniGameLayer) LayerManager.top();
    }

    /**
     * Shoots the cannon's ball at the chain of its colour, or at the ground when no chain has it (the cannon keeps the
     * colour of a chain just cleared), from 5 s in (a player takes in the game first) until it is won (ten shots at
     * most); then waits for its win dialog.
     */
    private static void shootUntilWon(BaseMiniGame game) {
        app.frames(300);
        for (int i = 0; i < 10 && !game.isWon(); i++) {
            int colour = find(game.getResultPanel(), BallActor.class).getColorIndex();
            Actor target = game.getRoot().findActor("landPic");
            for (BubbleChain chain : game.getBallList()) if ((chain.getColorMask() & colour) != 0) target = chain.getFirstBubble();
            touch(target);
            app.frames(40);
        }
        untilShown(WinDialog.class);
    }

    /** After a loss: a tap on the lose dialog, then Retry in the start dialog it opens; the new game. */
    private static BaseMiniGame retry() {
        touch(find(LoseDialog.class));
        app.frames(30);
        tap(withText(find(StartDialog.class), "Retry"));
        app.frames(30);
        return ((MiniGameLayer) LayerManager.top()).game;
    }

    private static void untilShown(Class<?> dialog) {
        for (int i = 0; i < 3000 && find(dialog) == null; i++) app.frames(1);
        app.frames(60);
    }

    @Test
    public void job59TheStartDialogOpensTheMiniGameWhichPausesAndResumes() {
        MiniGameLayer layer = open(12);
        app.frames(60);
        assertTrue(layer.game.getElapsed() > 0.9f);
        tap(layer.closeButton);
        PauseDialog pause = find(PauseDialog.class);
        assertNotNull(pause);
        float elapsed = layer.game.getElapsed();
        app.frames(60);
        assertEquals(elapsed, layer.game.getElapsed(), 0.001f);
        tap(withText(pause, "Continue"));
        app.frames(60);
        assertNull(find(PauseDialog.class));
        assertTrue(layer.game.getElapsed() > elapsed + 0.9f);
    }

    @Test
    public void job59ClosingTheLastMiniGamesStartDialogPlaysItsLevel() {
        for (int id = 1; id <= 63; id++) pass(id); // a returning player who has won levels 1 to 63
        onTheMainScreenWithALife();
        tap(withText(LayerManager.top(), GameStrings.level + " 64")); // the main screen's Play
        StartDialog start = find(StartDialog.class);
        assertNotNull(start);
        tap(start.findActor("btnClose"));
        WindmillGiftDialog gift = find(WindmillGiftDialog.class); // the one-time win-streak gift over the preparation
        if (gift != null) tap(TipPanels.closeButton(gift));
        tap(DialogPreparation.getInstance().getRetryButton());
        for (int i = 0; i < 900 && GameManager.getGameScene().flow.getState() != GameFlow.State.GamePlay; i++) app.frames(1);
        assertEquals(64, GameManager.getGameScene().level.levelId);
        assertEquals(2, GameManager.getGameRenderer().getSquads().length); // maps/level64.json: two rails
        assertFalse(MiniGameLevel.Game5.isPassed());
    }

    @Test
    public void job60KnifeStoneWonByClearingTheChainPaysCoinsAndReturnsToTheMainScreen() {
        shootUntilWon(open(5).game);
        assertTrue(MiniGameLevel.Game1.isPassed());
        int coins = ItemType.COIN.getCount();
        tap(withText(find(WinDialog.class), "Claim"));
        app.frames(300);
        assertTrue(LayerManager.top() instanceof MainLayer);
        assertEquals(coins + 200, ItemType.COIN.getCount());
    }

    @Test
    public void job61TheHangingManHeldTooLongLosesAndATapOffersARetry() {
        MiniGameLayer layer = open(12);
        untilShown(LoseDialog.class);
        assertFalse(MiniGameLevel.Game2.isPassed());
        assertNotSame(layer.game, retry());
    }

    @Test
    public void job62TheWallPushedByTheChainLosesAndRightShotsWin() {
        MiniGameLayer layer = open(26);
        float wallX = layer.getCenterBox().findActor("wallRight").getX();
        untilShown(LoseDialog.class);
        assertTrue(layer.getCenterBox().findActor("wallRight").getX() <= wallX - 120);
        assertFalse(MiniGameLevel.Game3.isPassed());
        shootUntilWon(retry());
        assertTrue(MiniGameLevel.Game3.isPassed());
    }

    @Test
    public void job63TheSawCuttingIntoTheWoodLosesAndRightShotsWin() {
        MiniGameLayer layer = open(48);
        untilShown(LoseDialog.class);
        assertTrue(layer.game.isWon()); // play is over
        assertFalse(MiniGameLevel.Game4.isPassed());
        shootUntilWon(retry());
        assertTrue(MiniGameLevel.Game4.isPassed());
    }

    @Test
    public void job64TheKnifeCuttingBothRopesLosesAndRightShotsWin() {
        MiniGameLayer layer = open(64);
        assertNotNull(find(layer.getCenterBox(), Rope.class));
        untilShown(LoseDialog.class);
        assertNull(find(layer.getCenterBox(), Rope.class));
        assertFalse(MiniGameLevel.Game5.isPassed());
        shootUntilWon(retry());
        assertTrue(MiniGameLevel.Game5.isPassed());
    }
}
