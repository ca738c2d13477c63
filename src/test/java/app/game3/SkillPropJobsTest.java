package app.game3;

import app.audio.GameManager;
import app.dialog2.IngameHud;
import app.texture.TextureCache;
import com.badlogic.gdx.data.types.b_2;
import com.badlogic.gdx.persistence.guide.GuidePersistence;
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

    @Test
    public void job25Thunder() {
        b_2.GP_1_THUNDER.increase(1);
        play(1);
        int before = path().ballControls.balls.size;
        int count = b_2.GP_1_THUNDER.getCount();
        Table bar = find(find(IngameHud.SkillBar.class), Table.class);
        System.out.println("children " + bar.getChildren());
        tap(bar.getChildren().get(bar.getChildren().size - 3));
        app.frames(300);
        System.out.println("balls " + before + " -> " + path().ballControls.balls.size + " count " + count + " -> " + b_2.GP_1_THUNDER.getCount());
    }
}
