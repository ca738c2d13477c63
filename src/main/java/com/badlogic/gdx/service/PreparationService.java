/*
 * Runs the "pre-battle egg" reward using counters kept in GameStatsPreferences, one per trigger
 * source: type 1 counts down levels played, type 2 counts ads watched against a randomly drawn
 * target, and type 3 counts down failures once isComLevelPref is set. add() moves these counters
 * on game events. isGoldenEgg() tests them, records the winning source in eggComeTypePref and
 * redraws the used counter through refresh(). watchEgg() sets the source back to 0. Counters must
 * be seeded by init() before they are read, so add() and isGoldenEgg() call it first, and nothing
 * runs while the feature is locked.
 */
package com.badlogic.gdx.service;

import app.audio.GameManager;
import app.audio.LevelManager;

import common.EggConfig;
import app.json.TimeUtil2;
import app.json.FeatureConfig.Feature;

import app.persistence.GameStatsPreferences;

import app.prefs.IntPref;

import app.util2.Log;
import app.util2.RandomUtil;

public class PreparationService {
    public static final String TAG = "PreparationService";

    private PreparationService() { }

    /**
     * 记录一次与“战前砸蛋”相关的状态变化。
     * @param state {@link PreparationService.State#GAMEPLAY_COMPLETE} 游戏完成时；  {@link PreparationService.State#GAMEPLAY_FAIL} 游戏失败时; {@link PreparationService.State#WATCH_AD} 看完广告时
     */
    public static void add(PreparationService.State state) {

        // Returning before init() means counters are neither seeded nor changed while the egg
        // feature is locked.
        if (!isPreparationEggAvailable()) {
            Log.trace(TAG, "战前砸蛋", "未解锁");
            return;
        }

        init();

        // 0 means no counter moved; 1, 2 and 3 name the source whose counter changed and index the
        // array below.
        int changeType = 0;
        switch (state) {
            case GAMEPLAY_COMPLETE:
                // Before isComLevelPref is set, a completed level counts down the type-1 counter,
                // unless a pending egg already came from type 1 (eggComeTypePref == 1).
                if (!GameStatsPreferences.isComLevelPref.getValue() && GameStatsPreferences.eggComeTypePref.getValue() != 1) {
                    GameStatsPreferences.comLevelCountPref.increment(-1);
                    changeType = 1;
                }
                break;
            case GAMEPLAY_FAIL:
                // A failure feeds type 3 once isComLevelPref is set, and otherwise counts toward
                // type 1 just like a completion.
                if (GameStatsPreferences.isComLevelPref.getValue()) {
                    if (GameStatsPreferences.eggComeTypePref.getValue() != 3) {
                        GameStatsPreferences.sdDefeatCountPref.increment(-1);
                        changeType = 3;
                    }
                } else {
                    if (GameStatsPreferences.eggComeTypePref.getValue() != 1) {
                        GameStatsPreferences.comLevelCountPref.increment(-1);
                        changeType = 1;
                    }
                }
                break;
            case WATCH_AD:
                // Ad views only count after type 1 has fired once, which is what sets
                // isComLevelPref.
                if (GameStatsPreferences.isComLevelPref.getValue() && GameStatsPreferences.eggComeTypePref.getValue() != 2) {
                    GameStatsPreferences.watchAdsCountPref.increment(1);
                    changeType = 2;
                }
                break;
        }

        if (changeType != 0) {
            // Index changeType - 1 picks the counter, so the order must stay type 1, 2, 3:
            // comLevelCountPref, watchAdsCountPref, sdDefeatCountPref.
            IntPref[] prefs = { GameStatsPreferences.comLevelCountPref, GameStatsPreferences.watchAdsCountPref,
                    GameStatsPreferences.sdDefeatCountPref }; // 不要修改顺序！
            int num = prefs[changeType - 1].getValue();
            // For type 2 the log shows progress against the drawn target, e.g. "3/5".
            Log.trace(TAG, "战前砸蛋", "type:" + changeType, "num:" + (changeType == 2 ? (num + "/" + GameStatsPreferences.sdWatchAdAllPref.getValue()) : num));
        } else {
            Log.trace(TAG, "战前砸蛋", "type:" + state.getId(), "不满足条件！");
        }
    }


    /**
     * 递增普通蛋计数，超过 10 后从 1 重新开始，并返回当前值。
     */
    public static int getCommonEggCount() {
        IntPref countPref = GameStatsPreferences.commonEggCountPref;
        countPref.increment(1);

        // 重新循环
        if (countPref.getValue() > 10) {
            countPref.setValue(1);
        }
        return countPref.getValue();
    }

    /**
     * Seeds each counter that still holds its "unset" default. Types 1 and 3 use getValueOr(50),
     * and the type-2 target and the egg source use getValueOr(-1). A stored value of exactly 50 is
     * treated the same as unset and is redrawn.
     */
    public static void init() {
        if (!isPreparationEggAvailable())
            return;

        IntPref countPref = GameStatsPreferences.comLevelCountPref;

        // 是否需要初始化
        if (countPref.getValueOr(50) == 50) {
            refresh(1);
        } else {
            Log.trace(TAG, "战前砸蛋", "Type1 : ", countPref.getValueOr(50));
        }

        countPref = GameStatsPreferences.sdWatchAdAllPref;
        if (countPref.getValueOr(-1) == -1) {
            refresh(2);
        } else {
            Log.trace(TAG, "战前砸蛋", "Type2All : ", countPref.getValueOr(-1));
        }

        countPref = GameStatsPreferences.sdDefeatCountPref;
        if (countPref.getValueOr(50) == 50) {
            refresh(3);
        } else {
            Log.trace(TAG, "战前砸蛋", "Type3 : ", countPref.getValueOr(50));
        }

        countPref = GameStatsPreferences.eggComeTypePref;
        if (countPref.getValueOr(-1) == -1) {
            // Source 0 means no golden egg is pending.
            countPref.setValue(0);
        } else {
            Log.trace(TAG, "战前砸蛋", "Egg from : ", countPref.getValueOr(-1));
        }
    }

    /**
     * Tests the sources in the order 3, 2, 1. Each match overwrites eggComeTypePref, so when
     * several fire in one call the recorded source is type 1 over 2, and 2 over 3. Each counter
     * that fired is redrawn, so a counter is used at most once per call.
     */
    public static boolean isGoldenEgg() {
        if (!isPreparationEggAvailable())
            return false;

        init();

        boolean isGoldenEgg = false;
        IntPref typePref = GameStatsPreferences.eggComeTypePref;
        // A source left nonzero by an earlier call, not yet reset by watchEgg(), still makes this
        // call report a golden egg.
        if (typePref.getValue() > 0) {
            isGoldenEgg = true;
            Log.trace(TAG, "战前砸蛋", "Golden egg from :" + typePref.getValue()); // 1/2/3 不需要 +1
        }

        // 类型3
        IntPref countPref = GameStatsPreferences.sdDefeatCountPref;
        if (countPref.getValue() <= 0) {
            typePref.setValue(3);  // 1/2/3 不需要 +1
            isGoldenEgg = true;
            refresh(3);
            Log.trace(TAG, "战前砸蛋", "Golden egg from :" + typePref.getValue()); // 1/2/3 不需要 +1
        }

        // 类型2
        IntPref countWatchAdPref = GameStatsPreferences.watchAdsCountPref; //观看广告的次数统计
        IntPref countAllPref = GameStatsPreferences.sdWatchAdAllPref; //type 2 的触发次数
        int places = countAllPref.getValue();
        // The draw is offset by one and compared with the ads watched so far, so the more ads
        // toward the target, the likelier type 2 fires.
        int value = RandomUtil.randomInt(places) + 1;
        if (value <= countWatchAdPref.getValue()) {
            typePref.setValue(2); // 1/2/3 不需要 +1
            isGoldenEgg = true;
            refresh(2);
            Log.trace(TAG, "战前砸蛋", "Golden egg from :" + typePref.getValue());
        }

        // 类型1
        countPref = GameStatsPreferences.comLevelCountPref; //type 1 的触发次数
        if (countPref.getValue() <= 0) {
            typePref.setValue(1);
            // Setting isComLevelPref switches add(): later failures feed type 3 and ad views feed
            // type 2 instead of type 1, until trySetLevelData() clears the flag on a new day.
            GameStatsPreferences.isComLevelPref.setValue(true);
            isGoldenEgg = true;
            refresh(1);
            Log.trace(TAG, "战前砸蛋", "Golden egg from :" + typePref.getValue());
        }

        if (!isGoldenEgg)
           Log.trace(TAG, "战前砸蛋", "not Golden egg");

        return isGoldenEgg;
    }

    /**
     * True when the PREPARATION unlock level is passed and the currently loaded level is above it
     * and not beyond the last level.
     */
    public static boolean isPreparationAvailable() {
        int currentLevel = GameManager.getCurrentLevel().levelId;
        Feature unlock = Feature.PREPARATION;
        return LevelManager.isLevelPassed(unlock.availableLevel) && (currentLevel > unlock.availableLevel && currentLevel <= LevelManager.getLevelCount());
    }

    /**
     * Same test, but on the progress level instead of the loaded level.
     */
    public static boolean isPreparationAvailableOnNextLevel() {
        int currentLevel = LevelManager.getProgressLevel();
        Feature unlock = Feature.PREPARATION;
        return LevelManager.isLevelPassed(unlock.availableLevel) && (currentLevel > unlock.availableLevel && currentLevel <= LevelManager.getLevelCount());
    }

    public static boolean isPreparationEggAvailable() {
        return isPreparationAvailable() && LevelManager.isLevelPassed(Feature.PREPARATION_EGG.availableLevel);
    }

    /**
     * @param refreshType 1，2，3
     */
    public static void refresh(int refreshType) {
        switch (refreshType) {
            case 1:
                GameStatsPreferences.comLevelCountPref.setValue(RandomUtil.randomIntRange(EggConfig.type1Range(true), EggConfig.type1Range(false)));
                break;
            case 2:
                GameStatsPreferences.sdWatchAdAllPref.setValue(RandomUtil.randomIntRange(EggConfig.type2Range(true), EggConfig.type2Range(false)));
                GameStatsPreferences.watchAdsCountPref.setValue(0);
                break;
            case 3:
                GameStatsPreferences.sdDefeatCountPref.setValue(RandomUtil.randomIntRange(EggConfig.type3Range(true), EggConfig.type3Range(false)));
        }
    }

    public static void trySetLevelData() {
        // At most once per new day, judged by lastGameTimePref, type 1 gets a fresh countdown and
        // isComLevelPref is cleared, which sends add() back to type-1 counting. This method does
        // not update lastGameTimePref itself.
        if (TimeUtil2.isNewDay(GameStatsPreferences.lastGameTimePref.getValue())) {
            GameStatsPreferences.comLevelCountPref.setValue(RandomUtil.randomIntRange(EggConfig.type1Range(true), EggConfig.type1Range(false)));
            GameStatsPreferences.isComLevelPref.setValue(false);
        }
    }

    public static void watchEgg() {
        GameStatsPreferences.eggComeTypePref.setValue(0);
    }

    /**
     * The ids appear in the log when an event changes no counter.
     */
    public enum State {
        GAMEPLAY_COMPLETE(1), GAMEPLAY_FAIL(2), WATCH_AD(3);

        private final int id;

        State(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }

        @Override
        public String toString() {
            return "PreparationService.State." + name() + "(id=" + getId() + ")";
        }
    }
}
