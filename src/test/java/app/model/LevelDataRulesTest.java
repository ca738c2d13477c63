/*
 * Loads every level once and checks the level maps against the code that reads them.
 * loadEveryLevel fills a static list before any test runs, and the tests only read it. The checks
 * are that the level count matches the highest level named in code or config, that each map has a
 * usable goal, frog and rail, that every ball kind and goal and each special layout appears in
 * some level, and that every public LevelConfig field is given a value in some map.
 */
package app.model;

import app.audio.LevelManager;
import app.audio.ResourceManager;
import app.ball.BallType;

import com.badlogic.gdx.data.guide.GuideData;
import com.badlogic.gdx.level.LevelConfig;
import com.badlogic.gdx.module.minigame.data.MiniGameLevel;
import com.badlogic.gdx.service.guide.NewGuideConfig;
import com.google.gson.Gson;

import desktop.DesktopLauncher;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import org.junit.BeforeClass;
import org.junit.Test;

import testsupport.Headless;
import zenranex.ZenraNex;

import static org.junit.Assert.*;

/** The level maps (resource/maps, made by resource-src/make_levels.py) against the code that names and reads them. */
public class LevelDataRulesTest {
    /**
     * Filled once by loadEveryLevel; index id - 1 holds level id.
     */
    private static final List<Level> levels = new ArrayList<>();

    @BeforeClass
    public static void loadEveryLevel() {
        DesktopLauncher.setUp();
        Headless.start();
        for (int id = 1; id <= LevelManager.getLevelCount(); id++) {
            Level level = LevelManager.createLevel(id);
            level.loadLevel(); // as entering the level does: its map, or "File not found"
            levels.add(level);
        }
    }

    @Test
    public void everyLevelTheCodeNamesIsPlayableInOrder() {
        int named = 0;
        // named ends up as the highest level that any guide, mini-game or guide-config entry
        // refers to.
        for (GuideData guide : GuideData.values()) named = Math.max(named, guide.getLevel());
        for (MiniGameLevel game : MiniGameLevel.values()) named = Math.max(named, game.openLv);
        for (NewGuideConfig guide : new Gson().fromJson(ResourceManager.readFile("conf/guideConfig.json").readString(), NewGuideConfig[].class)) {
            named = Math.max(named, guide.getLevel());
        }
        // Equality means no code names a level past the last map, and no map lies past the last
        // named level.
        assertEquals(named, LevelManager.getLevelCount());
        for (Level level : levels) {
            // a goal the GoalController builds (BOSS, 3, has none), a frog and a rail the path can curve along
            LevelTargetType type = LevelTargetType.getById(level.getLevelType());
            assertNotEquals(LevelTargetType.BOSS, type);
            // Only TIME and GOLD_WOKER goals need a positive time; every other type passes. For
            // example, a TIME level with time 0 fails.
            assertTrue(type != LevelTargetType.TIME && type != LevelTargetType.GOLD_WOKER || level.getTime() > 0);
            // A level needs at least one frog position and a rail of at least three points.
            assertTrue(level.getBallPositions().length >= 1 && level.getRail1().length >= 3);
            assertNotNull(level.ballSameCountPRs);
            // A level is golden exactly when its goal is GOLD_WOKER; any mismatch in either
            // direction fails.
            assertEquals(LevelManager.isGoldenLevel(level.levelId), type == LevelTargetType.GOLD_WOKER);
        }
    }

    @Test
    public void everyBallKindGoalAndSpecialAppearsInSomeLevel() {
        Set<BallType> kinds = EnumSet.noneOf(BallType.class);
        Set<LevelTargetType> goals = EnumSet.noneOf(LevelTargetType.class);
        boolean twoRails = false, twoFrogs = false, sideways = false, hard = false;
        for (Level level : levels) {
            for (ZenraNex kind : ZenraNex.registry.values()) {
                // A kind counts as appearing if either check finds it in the level.
                if (kind.getTargetCount(level) > 0 || kind.hasTargets(level)) kinds.add(kind.type);
            }
            goals.add(LevelTargetType.getById(level.getLevelType()));
            // Each flag is OR-ed across all levels, so one level that has the feature is enough.
            twoRails |= level.getRailCount() == 2;
            twoFrogs |= level.getBallPositions().length == 2;
            sideways |= level.getShootType() == 1;
            hard |= level.isDifficult;
        }
        // no level field makes the plain ball or the windmill ball
        assertEquals(EnumSet.complementOf(EnumSet.of(BallType.BaseColor, BallType.FC风车球)), kinds);
        // Every goal type except BOSS must occur in some level.
        assertEquals(EnumSet.complementOf(EnumSet.of(LevelTargetType.BOSS)), goals);
        assertTrue(twoRails && twoFrogs && sideways && hard);
    }

    @Test
    public void everyFieldOfTheMapIsGivenInSomeLevel() throws IllegalAccessException {
        List<String> unset = new ArrayList<>();
        for (Field field : LevelConfig.class.getFields()) unset.add(field.getName());
        unset.removeAll(List.of("bossId", "bossSet", "bossPos")); // read, but no code uses a boss
        // The loop stops early once every field has been seen.
        for (int id = 1; id <= LevelManager.getLevelCount() && !unset.isEmpty(); id++) {
            LevelConfig map = new Gson().fromJson(ResourceManager.readFile("maps/level" + id + ".json").readString(), LevelConfig.class);
            for (Field field : LevelConfig.class.getFields()) {
                Object value = field.get(map);
                // A field counts as given when it is non-null, not an Integer zero and not false.
                if (value != null && !value.equals(0) && !value.equals(false)) unset.remove(field.getName());
            }
        }
        // Comparing against an empty list makes a failure print the names of the fields that were
        // never set.
        assertEquals(List.of(), unset);
    }
}
