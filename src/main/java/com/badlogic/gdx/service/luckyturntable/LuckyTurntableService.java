/*
 * Runs the lucky turntable's daily spin allowance, weighted reward draws and progress gifts,
 * keeping their state in TurntablePreferences. A repeating stage action refills the day's spins
 * whenever the stored login time falls on an earlier day. addClaimCount spends one daily spin and
 * raises the capped progress count. claimGift marks a gift as received and grants its rewards
 * through RewardService. Once every gift is marked received, all gifts are unmarked, progress
 * returns to zero, and afterClaimGift is fired.
 */
package com.badlogic.gdx.service.luckyturntable;

import app.audio.LevelManager;
import app.dialog.BaseGame;
import app.json.TimeUtil;
import app.json.TimeUtil2;
import app.persistence.TurntablePreferences;
import app.scene2.ActionFactory;
import app.user.LuckyTurntableGiftConfig;
import app.user.LuckyTurntableItemConfig;
import app.util2.RandomUtil;

import com.badlogic.gdx.service.DebugService;
import com.badlogic.gdx.service.RewardService;

import java.util.List;
import java.util.logging.Logger;

import servertime.ServerTime;

import util.events.MulticastVoidListener;

public class LuckyTurntableService {

    public static MulticastVoidListener afterClaimRewards = new MulticastVoidListener();

    /**
     * Fired from claimGift's reward callback, after any gift reset has been applied.
     */
    public static MulticastVoidListener afterClaimGift = new MulticastVoidListener();

    private static final Logger logger = Logger.getLogger("LuckyTurntableService");

    private LuckyTurntableService() {
    }

    static {
        // The daily reset check runs every 0.2 s from the class load, as a stage action.
        BaseGame.getStage().addAction(ActionFactory.runAndRepeatEvery(LuckyTurntableService::tryReset, 0.2f));
    }

    public static void addClaimCount() {
        // The count is not checked here; isRewardAvailable is what requires it to be above zero.
        TurntablePreferences.setDaySpinCount(TurntablePreferences.getDaySpinCount() - 1);
        TurntablePreferences.increaseSpinCountCapped();
    }

    public static void claimGift(int giftId) {
        LuckyTurntableGiftConfig config = LuckyTurntableConfigsService.getGiftConfigsById(giftId);
        // Marked received before the reward claim, so the completion check in the callback counts
        // this gift.
        TurntablePreferences.setPackReceived(config, true);
        RewardService.claim("luckyTurntable", config.getItemData(), () -> {
            long count = LuckyTurntableConfigsService.getGiftConfigs().stream().filter(TurntablePreferences::isPackReceived).count();
            // Compares against the full gift list: with 4 gifts, the fourth claim unmarks all of
            // them.
            if (count >= LuckyTurntableConfigsService.getGiftConfigs().size()) {
                logger.info("已领取所有进度礼盒, 重置进度礼盒");
                for (LuckyTurntableGiftConfig config1 : LuckyTurntableConfigsService.getGiftConfigs()) {
                    TurntablePreferences.setPackReceived(config1, false);
                }
                TurntablePreferences.setSpinCount(0);
            }
            afterClaimGift.invoke();
        });
    }

    public static LuckyTurntableItemConfig getRandomItemConfigs() {
        List<LuckyTurntableItemConfig> configs = LuckyTurntableConfigsService.getItemsConfigs();
        // Weights 5, 3 and 2 total 10; a draw of 6 passes offset 5, then stops at offset 8 and
        // returns the second item.
        int totalWeights = configs.stream().mapToInt(LuckyTurntableItemConfig::getWeight).sum();
        int randomWeight = RandomUtil.randomIntRange(0, totalWeights);
        int offset = 0;
        // pick the item whose cumulative weight range contains the random value
        for (LuckyTurntableItemConfig config : configs) {
            offset += config.getWeight();
            if (randomWeight < offset) {
                return config;
            }
        }
        // Reached only if the draw is not below the total weight; an empty config list makes
        // get(0) throw.
        return configs.get(0);
    }

    public static boolean isAvailable() {
        if (DebugService.getDebug().isEnabled()) return true;
        // Outside debug mode, the turntable stays unavailable until server time has synced.
        if (!ServerTime.isSynced()) return false;
        return LevelManager.isLevelPassed(LuckyTurntableConfigsService.AVAILABLE_LEVEL);
    }

    public static boolean isRewardAvailable() {
        if (!isAvailable()) {
            return false;
        }
        return TurntablePreferences.getDaySpinCount() > 0;
    }

    private static void tryReset() {
        long time = TurntablePreferences.getLoginTime();
        // While the stored login time is still on the current day, repeated ticks do nothing.
        if (TimeUtil2.isSameDay(time)) return;

        // The current time is recorded first, so later ticks on this day return early.
        TurntablePreferences.setLoginTime(TimeUtil.now());

        // Overwrites any unspent spins instead of adding to them.
        TurntablePreferences.setDaySpinCount(LuckyTurntableConfigsService.MAX_AVAILABLE_CLAIM_COUNT_PER_DAY);
    }
}
