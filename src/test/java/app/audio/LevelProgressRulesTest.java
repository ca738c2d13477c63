/*
 * Writes star strings straight into the main-level preferences, then checks how LevelManager reads
 * them and how a pass updates stars and the two show-at markers; the tests share that saved state,
 * so each one resets the marker it checks.
 */
package app.audio;

import app.model.Level;
import app.platform2.PrefFiles;

import org.junit.BeforeClass;
import org.junit.Test;
import testsupport.Headless;

import static org.junit.Assert.*;

/** Level progress on the map (conf/levels.txt): saved stars, the first level without stars, best stars kept, unlock markers. */
public class LevelProgressRulesTest {
    @BeforeClass
    public static void savedProgress() {
        Headless.start();
        // saved before the level list is first read: 1 and 2 passed, 3 recorded without stars, 4 never played, 5 passed
        PrefFiles.getMainLevel().putString("lv_1", "3").putString("lv_2", "1").putString("lv_3", "0").putString("lv_5", "2").flush();
    }

    @Test
    public void savedStarsSetProgressAndPlayableLevels() {
        assertEquals(3, LevelManager.getStars(1));
        assertEquals(0, LevelManager.getStars(4));
        assertEquals(2, LevelManager.getStars(5));
        // Level 3 is stored as "0", so it is the first level without stars: 1 and 2 have stars,
        // and the stars on level 5 beyond it do not move the progress past 3.
        assertEquals(3, LevelManager.getProgressLevel());
        assertTrue(LevelManager.isLevelPassed(5));
        assertFalse(LevelManager.isLevelPassed(3));
        assertFalse(LevelManager.isLevelPassed(0));
        // Level 0 and the level after the last are outside the list and read as not passed.
        assertFalse(LevelManager.isLevelPassed(LevelManager.getLevelCount() + 1));
        // the shipped lists of hard (conf/diff.txt) and gold-mine (conf/goldenLv.txt) levels
        assertTrue(LevelManager.isHardLevel(12) && !LevelManager.isHardLevel(13));
        assertTrue(LevelManager.isGoldenLevel(17) && !LevelManager.isGoldenLevel(12));
    }

    @Test
    public void aPassKeepsTheBestStarsAndMarksNewStarsAndTheNextLevel() {
        LevelManager.newStarShowAt.setValue(0);
        Level replay = LevelManager.createLevel(1);
        replay.setComboCount(1); // as the win sets this run's stars
        LevelManager.onLevelPassed(replay);
        LevelManager.saveLevel(replay);
        assertEquals(3, LevelManager.getStars(1));
        // Level 1 already had 3 saved stars, so this replay keeps them and sets no new-star
        // marker.
        assertEquals(0, LevelManager.newStarShowAt.getValue());

        Level first = LevelManager.createLevel(10);
        first.setComboCount(2);
        LevelManager.onLevelPassed(first);
        LevelManager.saveLevel(first);
        // Level 10 had no stars, so its first pass marks it for new stars, marks 11 as unlocked
        // and saves its stars as the string "2".
        assertEquals(10, LevelManager.newStarShowAt.getValue());
        assertEquals(11, LevelManager.levelUnlockShowAt.getValue());
        assertEquals("2", PrefFiles.getMainLevel().getString("lv_10"));
    }

    @Test
    public void theLastLevelUnlocksNothingAndIsItsOwnNext() {
        LevelManager.levelUnlockShowAt.setValue(0);
        int count = LevelManager.getLevelCount();
        Level last = LevelManager.createLevel(count);
        last.setComboCount(1);
        LevelManager.onLevelPassed(last);
        // The last level has no next level, so passing it leaves the unlock marker at 0, and the
        // next level after it is itself.
        assertEquals(0, LevelManager.levelUnlockShowAt.getValue());
        assertEquals(count, LevelManager.getNextLevel(count).levelId);
        assertEquals(count, LevelManager.getNextLevel(count - 1).levelId);
    }
}
