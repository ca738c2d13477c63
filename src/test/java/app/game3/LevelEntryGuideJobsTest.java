/*
 * Drives level entry, the preparation dialog, leaving a level and the guides through the same taps
 * and touches a player makes, advancing the headless app with app.frames. Levels 1 to 7 are won
 * once for the class, and each test first marks guide 1 as shown, so level 2's config guide
 * appears only where a test clears that mark. Helpers find actors by class or text on the stage;
 * prepare closes the one-time gift that can cover the preparation dialog, and untilGuide waits for
 * a guide mask to appear.
 */
package app.game3;

import app.audio.GameManager;
import app.audio.LifeManager;
import app.boost.DialogPreparation;
import app.dialog2.IngameHud;
import app.dialog2.PauseDialog;
import app.dialog2.QuitDialog;
import app.game.GameFlow;
import app.game.shooter.BoomSkill;
import app.minigame2.StartDialog;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.service.gameplay.EnergyBottleService;
import com.badlogic.gdx.utils.Array;
import game.ball2.Ball;
import app.input.LayerManager;
import app.layer.GameLayer;
import app.layer.MainLayer;
import app.settings.SettingsDialog;
import app.ui.widget.GuideMaskActor;
import app.ui3.LevelEntry;
import app.widget.TipPanels;
import app.windmill.WindmillGiftDialog;
import booster.hint.BoosterHintDialog;
import com.badlogic.gdx.constants.GameStrings;
import com.badlogic.gdx.data.guide.DragonflyGuide;
import com.badlogic.gdx.data.guide.LauncherShootGuide;
import com.badlogic.gdx.data.types.ItemType;
import com.badlogic.gdx.persistence.guide.GuidePersistence;
import com.badlogic.gdx.persistence.guide.PropGuidePersistence;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.service.guide.ConfigGuide;
import com.badlogic.gdx.ui.common.CoinShopDialog;
import com.badlogic.gdx.ui.common.LifePurchaseDialog;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import testsupport.LevelPlay;

import static org.junit.Assert.*;

/** Jobs 12 (no lives), 13 (preparation), 20 (leaving a level), 70-72 (in-level, config and prop guides); levels 1-7 passed. */
public class LevelEntryGuideJobsTest extends LevelPlay {
    @BeforeClass
    public static void levels1To7Won() {
        // Winning these levels unlocks levels up to 8 and means later tests play them as a
        // returning player.
        for (int id = 1; id <= 7; id++) pass(id);
    }

    @Before
    public void level2sConfigGuideSeen() {
        // Guide state persists, so the mark is set again before every test, undoing any test that
        // cleared it.
        GuidePersistence.markGuideShown(1);
    }

    /** Enters the level from the map; closes the one-time win-streak gift that may cover the preparation. */
    private static DialogPreparation prepare(int level) {
        LevelEntry.enterLevel(level);
        // Thirty frames let the preparation dialog, and any gift above it, appear before they are
        // looked up.
        app.frames(30);
        WindmillGiftDialog gift = find(WindmillGiftDialog.class);
        // The gift appears only once, so it is closed only when it is actually found.
        if (gift != null) tap(TipPanels.closeButton(gift));
        return DialogPreparation.getInstance();
    }

    @Test
    public void job12WithoutLivesTheLevelOffersLivesInstead() {
        while (LifeManager.getLifeCount() > 0) LifeManager.consumeLife();
        LevelEntry.enterLevel(3);
        app.frames(30);
        // With no lives, entering a level opens the life purchase dialog and the main layer stays
        // on top.
        assertNotNull(find(LifePurchaseDialog.class));
        assertTrue(LayerManager.top() instanceof MainLayer);
    }

    @Test
    public void job13ThePreparationLocksTheEggOffersMissingPropsAndStartsWithTheChosenOne() {
        // With no frozen prop, the second slot opens the coin shop; the single lightning ball in
        // the first slot is the one chosen.
        ItemType.SP_2_FROZEN.setCount(0);
        ItemType.SP_1_LIGHTNING_BALL.setCount(1);
        DialogPreparation preparation = prepare(6);
        // Level 6 is below 13, so the egg shows its lock text.
        assertNotNull(withText(preparation, "level13")); // the egg opens after level 12
        tap(preparation.getPropSlots()[1]);
        CoinShopDialog shop = find(CoinShopDialog.class);
        assertNotNull(shop);
        tap(TipPanels.closeButton(shop));
        tap(preparation.getPropSlots()[0]);
        tap(preparation.getRetryButton());
        app.frames(200);
        assertTrue(LayerManager.top() instanceof GameLayer);
        assertEquals(6, GameManager.getCurrentLevel().levelId);
        // Starting the level used up the one lightning ball chosen in the preparation.
        assertEquals(0, ItemType.SP_1_LIGHTNING_BALL.getCount());
    }

    @Test
    public void job20HomeInThePauseDialogQuitsTheLevelForALife() {
        play(2);
        int lives = LifeManager.getLifeCount();
        Table bar = find(find(IngameHud.SkillBar.class), Table.class);
        // The settings button is the last child of the skill bar.
        tap(bar.getChildren().peek()); // settings
        SettingsDialog settings = find(find(PauseDialog.class), SettingsDialog.class);
        // The third child of the settings dialog is taken as the home button.
        tap(settings.getChildren().get(2)); // home
        tap(withText(find(QuitDialog.class), GameStrings.quit));
        app.frames(60);
        assertTrue(LayerManager.top() instanceof MainLayer);
        // Quitting costs exactly one life.
        assertEquals(lives - 1, LifeManager.getLifeCount());
    }

    @Test
    public void job70TheLauncherGuideOfLevel1ShootsItsMatchOnTapAndIsRecorded() {
        LevelEntry.enterLevel(1); // as the level map does
        untilGuide();
        assertTrue(GameManager.getGameWorld().getComboLayer().getGuide() instanceof LauncherShootGuide);
        touch(find(GuideMaskActor.class));
        app.frames(120);
        assertEquals(GameFlow.State.GamePlay, GameManager.getGameScene().flow.getState());
        // 10 + 20 + 30 = 60: the two balls the guide points at and the shot itself.
        assertEquals(10 + 20 + 30, GameManager.getGameScene().flow.score, 0.01f); // the two it points at and the shot
        assertTrue(GuidePersistence.isGuideShown(1021));
    }

    @Test
    public void job70TheDragonflyLevelGuidesTheFirstShotThenPlays() {
        LevelEntry.enterLevel(3);
        untilGuide();
        assertTrue(GameManager.getGameWorld().getComboLayer().getGuide() instanceof DragonflyGuide);
        assertEquals(GameFlow.State.GuideStep, GameManager.getGameScene().flow.getState());
        touch(find(GuideMaskActor.class));
        app.frames(120);
        assertEquals(GameFlow.State.GamePlay, GameManager.getGameScene().flow.getState());
        // Only a positive score is checked, not an exact one.
        assertTrue(GameManager.getGameScene().flow.score > 0); // its shot cleared the balls before the dragonfly
        assertTrue(GuidePersistence.isGuideShown(20));
    }

    @Test
    public void job71TheConfigGuideOfLevel2ShootsItsMatchOnTapAndIsRecorded() {
        // Clears the mark set before each test so that level 2 shows its config guide again.
        GuidePersistence.guideStorage.setValue("1", false);
        LevelEntry.enterLevel(2); // as the level map does
        untilGuide();
        assertTrue(GameManager.getGameWorld().getComboLayer().getGuide() instanceof ConfigGuide);
        touch(find(GuideMaskActor.class));
        app.frames(120);
        assertEquals(GameFlow.State.GamePlay, GameManager.getGameScene().flow.getState());
        // 10 + 20 + 30 + 40 + 50 = 150, for the guide's four balls and the shot.
        assertEquals(10 + 20 + 30 + 40 + 50, GameManager.getGameScene().flow.score, 0.01f); // its four and the shot
        assertTrue(GuidePersistence.isGuideShown(1));
    }

    @Test
    public void job71TheEnergyBottleGuideOfLevel5FillsTheBottleAndHitsFillItToABomb() {
        LevelEntry.enterLevel(5);
        app.frames(30);
        // Skipping the mini-game lets the level carry on to its guide.
        tap(withText(find(StartDialog.class), "Skip")); // the level's mini-game; the level goes on
        untilGuide();
        // The bottle starts at 91 energy before the guide's touch.
        assertEquals(91, EnergyBottleService.getEnergy());
        touch(find(GuideMaskActor.class)); // the bottle
        app.frames(30);
        assertTrue(GuidePersistence.isGuideShown(1001));
        // pairs of two colours: three shots of the frog's colour at a pair of it clear the nine balls that fill it
        for (int shot = 0; shot < 6 && !(heroBall() instanceof BoomSkill); shot++) {
            Array<Ball> balls = path().ballControls.balls;
            // When the frog holds something other than a ball, the colour is -1 and matches
            // nothing, so that pass only advances frames.
            int colour = heroBall() instanceof Ball ? ((Ball) heroBall()).getBodyColor() : -1;
            // Scans from the end of the array for two neighbours of the frog's colour and shoots
            // at the later one.
            for (int i = balls.size - 1; i > 0; i--) {
                if (balls.get(i).getBodyColor() == colour && balls.get(i - 1).getBodyColor() == colour) {
                    shootAt(balls.get(i));
                    break;
                }
            }
            app.frames(60);
        }
        // The bomb the filled bottle gives is the mirrored one.
        assertTrue(heroBall() instanceof BoomSkill && ((BoomSkill) heroBall()).mirrored);
    }

    private static Actor heroBall() {
        return GameManager.getGameRenderer().getHero().getCurrentBall();
    }

    /** Frames until the level shows its guide. */
    private static void untilGuide() {
        // Waits up to 900 frames for a guide mask to appear, then 30 more frames before the test
        // goes on.
        for (int i = 0; i < 900 && find(GuideMaskActor.class) == null; i++) app.frames(1);
        app.frames(30);
    }

    @Test
    public void job72PropGuidesGiftBoostersAtLevel8AndBombsAtLevel12() {
        // Clearing both flags makes level 8's booster hint and its gift show again.
        GuidePersistence.guideStorage.setValue("pregameGuid", false);
        PropGuidePersistence.setGetGuideReward(false);
        ItemType.TNT.setCount(0);
        DialogPreparation preparation = prepare(8);
        touch(find(find(preparation, BoosterHintDialog.class), GuideMaskActor.class));
        assertNull(find(preparation, BoosterHintDialog.class));
        // The hint's gift raised TNT from zero to four.
        assertEquals(4, ItemType.TNT.getCount());
        tap(preparation.getRetryButton());
        app.frames(60);
        assertTrue(PropGuidePersistence.isPregameGuideShown());

        // Clears the bomb guide's mark so that level 12 shows it.
        GuidePersistence.guideStorage.setValue(String.valueOf(ItemType.GP_2_BOMB.uniqueId), false);
        int bombs = ItemType.GP_2_BOMB.getCount();
        play(12);
        touch(find(GuideMaskActor.class)); // the bomb button
        app.frames(60);
        // The bomb guide adds three bombs to the count read before the level.
        assertEquals(bombs + 3, ItemType.GP_2_BOMB.getCount());
        touch(find(GuideMaskActor.class)); // a ball to aim at
        app.frames(60);
        // The guide is recorded only after its second touch, on a ball.
        assertTrue(GuidePersistence.isGuideShown(ItemType.GP_2_BOMB.uniqueId));
    }
}
