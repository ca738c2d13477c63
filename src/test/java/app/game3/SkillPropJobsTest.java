package app.game3;

import app.audio.GameManager;
import app.audio.LevelManager;
import app.ball.BallType;
import app.boost.DialogPreparation;
import app.bootstrap.ServiceEvents;
import app.dialog2.IngameHud;
import app.effects2.LightningSkillActor;
import app.effects2.UltimateEffectActor;
import app.game.GameFlow;
import app.game.SpeedBuff;
import app.game.shooter.BaseSkillActor;
import app.game.shooter.BoomSkill;
import app.game.shooter.ComboBombSkill;
import app.game.shooter.LightningSkill;
import app.game.shooter.TntBall;
import app.input.LayerManager;
import app.layer.MainLayer;
import app.model.Level;
import app.texture.TextureCache;
import app.ui3.LevelEntry;
import app.dialog2.PauseDialog;
import app.widget.TipPanels;
import app.windmill.WindmillGiftDialog;

import com.badlogic.gdx.constants.GameStrings;
import com.badlogic.gdx.data.types.ItemType;
import com.badlogic.gdx.persistence.guide.GuidePersistence;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.service.gameplay.EnergyBottleService;
import com.badlogic.gdx.ui.common.CoinShopDialog;

import game.ball2.Ball;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.*;
import static testsupport.LevelPlay.*;

/**
 * Jobs 24-33 on level 7 (maps/level7.json: three colours, 30 balls on a long winding rail) and level 10
 * (maps/level10.json: twelve balls in pairs of two colours, on a first stretch in the frog's sight), level 13 (sixteen
 * such balls on an arc round the frog): the skill bar's
 * skills, the combo rewards, the props chosen in the preparation dialog, the energy bottle. Levels 1 and 5 count as passed here (the energy
 * bottle shows from level 1, the preparation dialog after level 5), and 2 to 12 for level 13 itself.
 */
public class SkillPropJobsTest {
    private static final int[] passed = new int[2];

    @BeforeClass
    public static void startGame() {
        start();
        GuidePersistence.markGuideShown(1021);
        GuidePersistence.markGuideShown(1);
        for (ItemType skill : new ItemType[]{ItemType.GP_1_THUNDER, ItemType.GP_2_BOMB, ItemType.GP_3_METEORITE}) GuidePersistence.markGuideShown(skill.uniqueId);
        passed[0] = LevelManager.getStars(1);
        passed[1] = LevelManager.getStars(5);
        setStars(1, 1);
        setStars(5, 1);
    }

    @AfterClass
    public static void tearDown() {
        setStars(1, passed[0]);
        setStars(5, passed[1]);
        TextureCache.disposeInstance();
    }

    private static void setStars(int levelId, int stars) {
        Level level = LevelManager.createLevel(levelId);
        level.setComboCount(stars);
        LevelManager.onLevelPassed(level);
    }

    /** The skill bar's button for that skill (bomb, thunder, meteorite, then the settings button). */
    private static Actor button(ItemType skill) {
        Table bar = find(find(IngameHud.SkillBar.class), Table.class);
        int fromEnd = skill == ItemType.GP_2_BOMB ? 4 : skill == ItemType.GP_1_THUNDER ? 3 : 2;
        return bar.getChildren().get(bar.getChildren().size - fromEnd);
    }

    private static float score() {
        return GameManager.getGameScene().flow.score + GameManager.getGameScene().flow.pendingScore;
    }

    private static Actor heroBall() {
        return GameManager.getGameRenderer().getHero().getCurrentBall();
    }

    /**
     * Back on the main screen, closes the popups it brings (what they are depends on how far the last level's win
     * went: the clock-in guide, the rate prompt, the next level's preparation), enters the level as the level map
     * does, picks these props in the preparation dialog and plays.
     */
    private static void playWithProps(int levelId, ItemType... props) {
        GameManager.returnToMenu();
        closePopups(LayerManager.top());
        LevelEntry.enterLevel(levelId);
        app.frames(30);
        DialogPreparation preparation = DialogPreparation.getInstance();
        for (DialogPreparation.PropSlot slot : preparation.getPropSlots()) {
            for (ItemType prop : props) if (slot.itemType == prop) tap(slot);
        }
        tap(preparation.getRetryButton());
        for (int i = 0; i < 600 && GameManager.getGameScene().flow.getState() != GameFlow.State.GamePlay; i++) app.frames(1);
        app.frames(30);
    }

    @Test
    public void job24ASkillButtonSpendsOneItemOrOffersTheShopWhenNoneIsLeftWhichBackCloses() throws InterruptedException {
        ItemType.GP_3_METEORITE.setCount(0);
        play(7);
        tap(button(ItemType.GP_3_METEORITE));
        assertNotNull(find(CoinShopDialog.class));
        back();
        assertNull(find(CoinShopDialog.class));
        assertNull(find(PauseDialog.class));
        ItemType.GP_3_METEORITE.increase(2);
        Thread.sleep(400); // the button takes one tap per third of a second (wall clock)
        tap(button(ItemType.GP_3_METEORITE));
        assertEquals(1, ItemType.GP_3_METEORITE.getCount());
    }

    @Test
    public void job25ThunderStrikesBallsOnTheRail() {
        ItemType.GP_1_THUNDER.increase(1);
        play(7);
        app.frames(120);
        tap(button(ItemType.GP_1_THUNDER));
        assertNotNull(find(LightningSkillActor.class));
        app.frames(200);
        assertTrue(score() > 0);
        assertFalse(GameManager.getGameRenderer().isBusy());
    }

    @Test
    public void job26TheBombSkillLoadsABombThatBlastsWhereItIsShot() {
        ItemType.GP_2_BOMB.increase(1);
        play(7);
        app.frames(120);
        tap(button(ItemType.GP_2_BOMB));
        app.frames(30);
        assertTrue(heroBall() instanceof BoomSkill);
        shootAt(path().ballControls.balls.peek());
        app.frames(90);
        assertTrue(score() > 0);
        assertTrue(heroBall() instanceof Ball);
    }

    @Test
    public void job27MeteoritesFallOnTheBoardAndClearWhatTheyHit() {
        ItemType.GP_3_METEORITE.increase(1);
        play(7);
        for (int i = 0; i < 3000 && path().ballControls.balls.size < 30; i++) app.frames(1); // all 30 on the rail
        tap(button(ItemType.GP_3_METEORITE));
        assertNotNull(find(UltimateEffectActor.class));
        assertTrue(GameManager.getGameRenderer().isBusy());
        app.frames(180);
        assertNull(find(UltimateEffectActor.class));
        assertFalse(GameManager.getGameRenderer().isBusy());
        assertTrue(score() > 0);
    }

    @Test
    public void job28AChainReactionOfThreeClearsLoadsAComboBomb() {
        play(10); // pairs of two colours, e.g. 112211221122
        for (int i = 0; i < 600 && path().ballControls.balls.size < 12; i++) app.frames(1);
        app.frames(30);
        int colour = ((Ball) heroBall()).getBodyColor();
        // the third pair from the back if it has the shot's colour, else the fourth: either way the pairs on both
        // sides meet twice more and clear, three clears in one combo
        shootAt(path().ballControls.balls.get(path().ballControls.balls.get(4).getBodyColor() == colour ? 4 : 6));
        app.frames(150);
        assertEquals(2, path().ballControls.balls.size);
        assertTrue(heroBall() instanceof ComboBombSkill);
        shootAt(path().ballControls.balls.peek());
        app.frames(90);
        assertEquals(0, path().ballControls.balls.size);
    }

    @Test
    public void job28AChainReactionOfFourClearsLoadsTheComboLaserWhichFires() {
        for (int id = 2; id <= 12; id++) setStars(id, 1); // a returning player who has won levels 1 to 12
        MainLayer main = LayerManager.displayLayer(MainLayer.class);
        ServiceEvents.dataEvent.clear(); // the main screen's own popups
        app.frames(2);
        tap(withText(main, GameStrings.level + " 13")); // the main screen's Play
        WindmillGiftDialog gift = find(WindmillGiftDialog.class); // the one-time win-streak gift over the preparation
        if (gift != null) tap(TipPanels.closeButton(gift));
        tap(DialogPreparation.getInstance().getRetryButton());
        for (int i = 0; i < 900 && GameManager.getGameScene().flow.getState() != GameFlow.State.GamePlay; i++) app.frames(1);
        app.frames(30);
        assertEquals(16, path().ballControls.balls.size); // in pairs of two colours
        int colour = ((Ball) heroBall()).getBodyColor();
        // the fourth pair from the back if it has the shot's colour, else the fifth: the pairs on both sides meet
        // three times more and clear, four clears in one combo
        shootAt(path().ballControls.balls.get(path().ballControls.balls.get(6).getBodyColor() == colour ? 6 : 8));
        app.frames(200);
        assertEquals(2, path().ballControls.balls.size);
        assertTrue(heroBall() instanceof LightningSkill);
        float before = score();
        shootAt(path().ballControls.balls.peek());
        app.frames(90);
        assertEquals(0, path().ballControls.balls.size);
        assertTrue(score() > before);
        assertTrue(heroBall() instanceof Ball);
    }

    @Test
    public void job29PropsChosenBeforeTheLevelAreSpentAndAppliedAtItsStart() {
        for (ItemType prop : new ItemType[]{ItemType.SP_1_LIGHTNING_BALL, ItemType.SP_2_FROZEN, ItemType.TNT}) prop.setCount(1);
        playWithProps(7, ItemType.SP_1_LIGHTNING_BALL, ItemType.SP_2_FROZEN, ItemType.TNT);
        assertEquals(0, ItemType.SP_1_LIGHTNING_BALL.getCount() + ItemType.SP_2_FROZEN.getCount() + ItemType.TNT.getCount());
        assertNotNull(GameManager.getGameRenderer().findTarget(BallType.SD闪电球));
        assertNotNull(path().pointerLayer.icon);
        assertTrue(heroBall() instanceof TntBall);
    }

    @Test
    public void job30ALightningBallHitByAShotClearsItselfAndItsNeighbours() {
        ItemType.SP_1_LIGHTNING_BALL.setCount(1);
        playWithProps(10, ItemType.SP_1_LIGHTNING_BALL); // level 10's rail starts down one straight line, in the frog's sight
        for (int i = 0; i < 600 && path().ballControls.balls.size < 12; i++) app.frames(1);
        Ball lightning = GameManager.getGameRenderer().findTarget(BallType.SD闪电球);
        shootAt(lightning);
        app.frames(90);
        assertTrue(score() > 0);
        assertFalse(path().ballControls.balls.contains(lightning, true));
    }

    @Test
    public void job31TheFrozenPropSlowsTheChainWhenItsHeadReachesTheIce() {
        ItemType.SP_2_FROZEN.setCount(1);
        playWithProps(7, ItemType.SP_2_FROZEN);
        for (int i = 0; i < 6000 && path().pointerLayer.icon != null; i++) app.frames(1);
        assertNull(path().pointerLayer.icon);
        assertEquals(SpeedBuff.SLOW_DOWN, GameManager.getGameScene().flow.getSpeed());
    }

    @Test
    public void job32TheTntPropIsShotAndBlasts() {
        ItemType.TNT.setCount(1);
        playWithProps(7, ItemType.TNT);
        app.frames(60);
        shootAt(path().ballControls.balls.peek());
        app.frames(90);
        assertTrue(score() > 0);
        assertTrue(heroBall() instanceof Ball);
    }

    @Test
    public void job33AFullEnergyBottleLoadsAStrongerBomb() {
        play(2);
        EnergyBottleService.setEnergy(EnergyBottleService.MAX_ENERGY - 1);
        shootAt(path().ballControls.balls.peek());
        app.frames(60);
        assertTrue(heroBall() instanceof BoomSkill);
        assertTrue(((BaseSkillActor) heroBall()).mirrored);
    }
}
