package app.game3;

import app.audio.GameManager;
import app.audio.LevelManager;
import app.audio.LifeManager;
import app.boost.DialogPreparation;
import app.dialog2.IngameHud;
import app.dialog2.PauseDialog;
import app.game.GameFlow;
import app.input.LayerManager;
import app.layer.GameLayer;
import app.layer.MainLayer;
import app.settings.SettingsDialog;
import app.texture.TextureCache;
import app.ui.widget.GuideMaskActor;
import app.ui3.LevelEntry;
import booster.hint.BoosterHintDialog;
import com.badlogic.gdx.data.types.b_2;
import com.badlogic.gdx.persistence.guide.GuidePersistence;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.service.LifeService;
import com.badlogic.gdx.ui.common.LifePurchaseDialog;
import app.model.Level;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.*;
import static testsupport.LevelPlay.*;

public class LevelEntryGuideJobsTest {
    @BeforeClass
    public static void startGame() {
        start();
        for (int id = 1; id <= 7; id++) {
            Level level = LevelManager.createLevel(id);
            level.setComboCount(3);
            LevelManager.onLevelPassed(level);
        }
    }

    @AfterClass
    public static void tearDown() {
        TextureCache.disposeInstance();
    }

    @Before
    public void onTheMainScreenWithALife() {
        GuidePersistence.markGuideShown(1);
        LayerManager.displayLayer(MainLayer.class);
        if (!LifeService.isLifeAvailable()) b_2.LIFE.increase(1);
        app.frames(2);
    }

    @Test
    public void job12() {
        while (LifeManager.getLifeCount() > 0) LifeManager.consumeLife();
        LevelEntry.enterLevel(3);
        app.frames(30);
        System.out.println("J12 " + find(LifePurchaseDialog.class) + " top " + LayerManager.top());
    }

    @Test
    public void job13() {
        b_2.SP_1_LIGHTNING_BALL.increase(1);
        int n = b_2.SP_1_LIGHTNING_BALL.getCount();
        LevelEntry.enterLevel(6);
        app.frames(30);
        DialogPreparation prep = find(DialogPreparation.class);
        System.out.println("J13 " + prep);
        tap(prep.getPropSlots()[0]);
        System.out.println("J13 queue " + GameManager.getGameScene().ballQueueA);
        tap(prep.getRetryButton());
        app.frames(200);
        System.out.println("J13 top " + LayerManager.top() + " level " + GameManager.getCurrentLevel().levelId + " n " + n + " -> " + b_2.SP_1_LIGHTNING_BALL.getCount() + " state " + GameManager.getGameScene().flow.getState());
    }

    @Test
    public void job20() {
        play(2);
        int lives = LifeManager.getLifeCount();
        Table bar = find(find(IngameHud.SkillBar.class), Table.class);
        tap(bar.getChildren().peek());
        PauseDialog pause = find(PauseDialog.class);
        SettingsDialog settings = find(pause, SettingsDialog.class);
        tap(settings.getChildren().get(2));
        app.dialog2.QuitDialog quit = find(app.dialog2.QuitDialog.class);
        System.out.println("J20 quit " + quit);
        tap(withText(quit, com.badlogic.gdx.constants.GameStrings.quit));
        app.frames(60);
        System.out.println("J20 top " + LayerManager.top() + " lives " + lives + " -> " + LifeManager.getLifeCount());
    }
}
