package app.game3;

import app.audio.GameManager;
import app.audio.LevelManager;
import app.boost.DialogPreparation;
import app.input.LayerManager;
import app.model.Level;
import app.ui3.LevelEntry;
import app.dialog2.IngameHud;
import app.texture.TextureCache;
import com.badlogic.gdx.data.types.b_2;
import com.badlogic.gdx.persistence.guide.GuidePersistence;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.*;
import static testsupport.LevelPlay.*;

/** Jobs 24-33: the skill bar's skills and the props applied at level start, on level 1. */
public class SkillPropJobsTest {
    @BeforeClass
    public static void startGame() {
        start();
        GuidePersistence.markGuideShown(1021);
        for (b_2 skill : new b_2[]{b_2.GP_1_THUNDER, b_2.GP_2_BOMB, b_2.GP_3_METEORITE}) GuidePersistence.markGuideShown(skill.uniqueId);
    }

    @AfterClass
    public static void tearDown() {
        TextureCache.disposeInstance();
    }

    /** The skill bar's button for that skill (bomb, thunder, meteorite, then settings). */
    private static Actor button(b_2 skill) {
        Table bar = find(find(IngameHud.SkillBar.class), Table.class);
        int last = bar.getChildren().size - 1;
        return bar.getChildren().get(last - (skill == b_2.GP_2_BOMB ? 3 : skill == b_2.GP_1_THUNDER ? 2 : 1));
    }

    private static void report(String what) {
        System.out.println("REPORT " + what + " balls=" + path().ballControls.balls.size + " score=" + GameManager.getGameScene().flow.score
            + " state=" + GameManager.getGameScene().flow.getState() + " busy=" + GameManager.getGameRenderer().isBusy()
            + " hero=" + (GameManager.getGameRenderer().getHero().getCurrentBall() == null ? null : GameManager.getGameRenderer().getHero().getCurrentBall().getClass().getSimpleName()));
    }

    @Test
    public void job30Props() {
        Level five = LevelManager.createLevel(5);
        five.setComboCount(1);
        LevelManager.onLevelPassed(five);
        b_2.SP_1_LIGHTNING_BALL.increase(1);
        b_2.SP_2_FROZEN.increase(1);
        b_2.TNT.increase(1);
        LevelEntry.enterLevel(7);
        app.frames(30);
        DialogPreparation prep = DialogPreparation.getInstance();
        System.out.println("REPORT prep " + prep + " top " + LayerManager.top());
        for (DialogPreparation.PropSlot slot : prep.getPropSlots()) tap(slot);
        System.out.println("REPORT A " + GameManager.getGameScene().ballQueueA);
        tap(prep.getRetryButton());
        for (int i = 0; i < 20; i++) {
            app.frames(30);
            if (GameManager.getGameRenderer() == null || GameManager.getGameRenderer().getSquads() == null) { System.out.println("REPORT no squads " + GameManager.getGameScene().flow.getState()); continue; }
            report("props " + i + " counts " + b_2.SP_1_LIGHTNING_BALL.getCount() + b_2.SP_2_FROZEN.getCount() + b_2.TNT.getCount() + " icon " + (path().pointerLayer.icon != null) + " balls " + path().ballControls.balls);
        }
    }

    @Test
    public void job25Thunder() {
        b_2.GP_1_THUNDER.increase(1);
        play(1);
        app.frames(200);
        report("thunder before");
        tap(button(b_2.GP_1_THUNDER));
        app.frames(300);
        report("thunder after");
    }

    @Test
    public void job26Bomb() {
        b_2.GP_2_BOMB.increase(1);
        play(1);
        app.frames(200);
        report("bomb before");
        tap(button(b_2.GP_2_BOMB));
        app.frames(60);
        report("bomb loaded");
        touch(path().ballControls.balls.peek());
        app.frames(120);
        report("bomb after");
    }

    @Test
    public void job27Meteorite() {
        b_2.GP_3_METEORITE.increase(1);
        play(1);
        app.frames(200);
        report("met before");
        tap(button(b_2.GP_3_METEORITE));
        app.frames(200);
        report("met after");
    }
}
