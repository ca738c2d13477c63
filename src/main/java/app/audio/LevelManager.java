/*
 * Keeps main-line level progress. A static initializer reads the level count from conf/levels.txt,
 * sizes the stars and unlocked arrays, and fills them from the "lv_" preferences. It then loads
 * the hard and golden level id sets from two config files. Level ids are 1-based and map to array
 * index id - 1. onLevelPassed changes only memory and the two "show at" markers; stars reach
 * storage through saveStars or saveLevel, and exportProgress copies totals into the user profile.
 */
package app.audio;

import app.model.Level;
import app.model.LevelType;
import app.platform2.PrefFiles;
import app.prefs.IntPref;
import app.prefs.KeyedStringPref;
import app.profile.UserProfile;
import app.util2.Log;
import app.util2.StringUtil;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.t_2;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

// 管理主线关卡
public class LevelManager {
     /**
      * These field initializers run before the static block below, which needs levelStore to be
      * set already.
      */
     private static final Preferences prefs = PrefFiles.getMainLevel();
     private static final KeyedStringPref levelStore = new KeyedStringPref("lv_", prefs);

     public static final IntPref levelUnlockShowAt = new IntPref("lvUnlockShowAt", prefs);
     public static final IntPref newStarShowAt = new IntPref("lvNewStarShowAt", prefs);
     private static final Set<Integer> hardLevels = new HashSet<>();
     private static final Set<Integer> goldenLevels = new HashSet<>();
     /**
      * A missing or non-numeric value in the file gives 0 levels, leaving both arrays empty.
      */
     private static final int levelCount = StringUtil.parseInt(ResourceManager.readFile("conf/levels.txt").readString("ASCII"), 0);
     private static final int[] stars;
     private static final boolean[] unlocked;

     /**
      * Returns a 0-based index, or levelCount when every level has a star; for example stars {3,
      * 2, 0} gives 2.
      */
     public static int getCurrentLevelIndex() { // 未通关的第一个
          for(int i = 0; i < levelCount; ++i) {
               if (stars[i] < 1) {
                    return i;
               }
          }

          return levelCount;
     }

     public static Level createLevel(int levelId) {
          Level level = new Level(levelId, LevelType.MainLevel);
          // Throws for any id outside 1..levelCount, since it indexes the arrays directly.
          level.setComboCount(stars[levelId - 1]);
          level.setFlag(unlocked[levelId - 1]);
          return level;
     }

     public static int getLevelCount() {
          return levelCount;
     }

     public static int getStars(int levelId) {
          return stars[levelId - 1];
     }

     public static Level getNextLevel(int levelId) {
          // At the last level the same level is returned instead of one past the end.
          return levelId < getLevelCount() ? createLevel(levelId + 1) : createLevel(levelId);
     }

     public static boolean isHardLevel(int levelId) {
          return hardLevels.contains(levelId);
     }

     public static boolean isGoldenLevel(int levelId) {
          return goldenLevels.contains(levelId);
     }

     public static boolean isLevelPassed(int levelId) {
          // Ids outside 1..levelCount are not passed. Inside that range a level counts only once
          // it has at least one star.
          if (levelId > 0 && levelId <= stars.length) {
               int levelStar = stars[levelId - 1];
               return levelStar > 0;
          } else {
               return false;
          }
     }

     /**
      * Runs the same scan as getCurrentLevelIndex but returns a 1-based id, and returns levelCount
      * rather than levelCount + 1 when all levels are passed: stars {3, 2, 0} and {3, 2, 1} both
      * give 3.
      */
     public static int getProgressLevel() {
          for(int i = 0; i < levelCount; ++i) {
               if (stars[i] < 1) {
                    return i + 1;
               }
          }

          return levelCount;
     }

     public static void onLevelPassed(Level passedLevel) {
          int levelId = passedLevel.levelId;
          int index = levelId - 1;
          // The new-star marker is set only when the new count beats the stored one; the stored
          // count is then overwritten even if it is lower.
          if (stars[index] < passedLevel.getComboCount()) {
               newStarShowAt.setValue(levelId);
          }

          stars[index] = passedLevel.getComboCount();
          if (!unlocked[index]) {
               unlocked[index] = true;
          }

          // The next level's unlock marker is set once, on the pass that first unlocks it; for
          // example passing level 3 of 10 unlocks index 3 and stores 4, while the last level has
          // no next.
          if (levelId < levelCount && !unlocked[levelId]) {
               unlocked[levelId] = true;
               levelUnlockShowAt.setValue(levelId + 1);
          }

     }

     private static void loadHardLevels() {
          hardLevels.clear();
          // One id per line; trim also removes a trailing carriage return, and blank, non-numeric
          // or non-positive lines are skipped.
          String[] values = ResourceManager.readFile("conf/diff.txt").readString().split("\n");

          for (String value : values) {
               value = value.trim();
               if (value.length() > 0) {
                    int levelId = StringUtil.parseInt(value, 0);
                    if (levelId > 0) {
                         hardLevels.add(levelId);
                    }
               }
          }

          Object[] args = new Object[]{"困难关卡数量=", hardLevels.size()};
          Log.trace("LevelM", args);
     }

     private static void loadGoldenLevels() {
          goldenLevels.clear();
          String[] values = ResourceManager.readFile("conf/goldenLv.txt").readString().split("\n");

          for (String value : values) {
               value = value.trim();
               if (value.length() > 0) {
                    int levelId = StringUtil.parseInt(value, 0);
                    if (levelId > 0) {
                         goldenLevels.add(levelId);
                    }
               }
          }

          Object[] args = new Object[]{"金矿关卡数量=", goldenLevels.size()};
          Log.trace("LevelM", args);
     }

     private static void initUnlocks() {
          // The first level is always open, and any level after one with at least one stored star
          // is also unlocked.
          unlocked[0] = true;

          for(int i = 0; i < levelCount; ++i) {
               String value = levelStore.getValue(String.valueOf(i + 1));
               // A blank stored value means no record; any other value goes through
               // Integer.parseInt and throws if it is not numeric.
               if (value.equals("")) {
                    stars[i] = 0;
               } else {
                    int level = Integer.parseInt(value);
                    stars[i] = level;
                    if (level > 0 && i < levelCount - 1) {
                         unlocked[i + 1] = true;
                    }
               }
          }

     }

     public static void saveStars(int levelId, int stars) {
          levelStore.setValue(String.valueOf(levelId), String.valueOf(stars));
     }

     public static void saveLevel(Level pass) {
          saveStars(pass.levelId, pass.getComboCount());
     }

     public static int getTotalStars() {
          return Arrays.stream(stars).sum();
     }

     public static void exportProgress() {
          UserProfile user = t_2.q.r();
          StringBuilder sb = new StringBuilder();
          int exp = 0;
          int lv = 0;

          for(int i = 0; i < levelCount; ++i) {
               int stars = LevelManager.stars[i];
               if (stars > 0) {
                    ++lv;
                    exp += stars;
                    // Example: stars {3, 0, 2} give lv 2, exp 5 and "3,0;2,0;"; unstarred levels
                    // leave no entry, so an entry's position is not its level id.
                    sb.append(stars).append(",").append(0).append(";");
               }
          }

          user.bannerCount = lv;
          user.nativeCount = exp;
          user.interCount = 0;
          user.rewardCount = sb.toString();
     }

     static {
          // 关卡数量=
          Object[] args = new Object[]{"关卡数量=", levelCount};
          Log.trace("LevelM", args);
          // The arrays must be created after levelCount is known and before initUnlocks fills
          // them, so the order of these calls matters.
          stars = new int[levelCount];
          unlocked = new boolean[levelCount];
          initUnlocks();
          loadHardLevels();
          loadGoldenLevels();
     }
}
