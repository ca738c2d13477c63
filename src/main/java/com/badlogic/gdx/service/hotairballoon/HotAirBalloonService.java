/*
 * Runs the balloon feature. Its static initializer schedules two tasks on the shared stage that
 * repeat every 0.2 s: a daily reset of BalloonPrefs, and a call to HotAirBalloon.tryShow whenever
 * ServiceEvents.dataEvent is empty. It also registers a handler for event 13. Cooldown getters
 * return the milliseconds left from stored timestamps. Availability checks combine debug mode,
 * server time sync, the ads setting, level progress, the daily claim count and both cooldowns.
 * Rewards are drawn by weight from HotAirBalloonConfigsService's table.
 */
package com.badlogic.gdx.service.hotairballoon;

import dispatch.EventQueue;

import app.audio.LevelManager;

import app.dialog.BaseGame;

import app.json.AdManager;

import app.json.TimeUtil;

import app.json.TimeUtil2;

import app.bootstrap.ServiceEvents;

import app.prefs3.BalloonPrefs;

import app.scene2.ActionFactory;

import app.user.HotAirBalloonReward;

import app.util2.RandomUtil;

import com.badlogic.gdx.data.RewardItem;
import com.badlogic.gdx.service.DebugService;
import com.badlogic.gdx.ui.main.hotAirBalloon.HotAirBalloon;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import servertime.ServerTime;

/**
 * 热气球气球功能
 * 关卡第16开启
 */
public class HotAirBalloonService {
    private static final Logger logger = Logger.getLogger(HotAirBalloonService.class.getSimpleName());

    static {
        // Both tasks below run when the class loads and again every 0.2 s, on the shared stage.
        logger.info("热气球服务初始化");
        //延迟尝试重置当天的热气球数据
        BaseGame.getStage().addAction(ActionFactory.runAndRepeatEvery(HotAirBalloonService::tryReset, 0.2f));
        // The event's callback runs before HotAirBalloon.tryShow.
        ServiceEvents.dataEvent.add(13, data -> {
            data.getDisposeSignal().invoke();
            HotAirBalloon.tryShow();
        });
        //延迟检查是否显示气球
        BaseGame.getStage().addAction(ActionFactory.runAndRepeatEvery(() -> {
            EventQueue dataEvents = ServiceEvents.dataEvent;
            // HotAirBalloon.tryShow is called here only when no data events are pending or running.
            if (dataEvents.getItems().isEmpty()) {
                HotAirBalloon.tryShow();
            }
        }, 0.2f));
    }

    private HotAirBalloonService() {
    }

    /**
     * Milliseconds left, negative once passed. Example: disappearing at time T, and now is T + 6
     * min, gives -60000. After a reset the timestamp is 0, so the result is far below zero.
     */
    public static long getDisappearCdTime() {
        return BalloonPrefs.getDisappearTimestamp() + HotAirBalloonConfigsService.DISAPPEAR_COLD_DOWN_TIME - TimeUtil.now();
    }

    public static Logger getLogger() {
        return logger;
    }

    /**
     * 随机一个奖励
     */
    public static List<RewardItem> getRandomRewards() {
        // The first claim ever always gives one reward from group 1 and one from group 2, and
        // records that a claim has happened.
        final List<RewardItem> rewardItemList = new ArrayList<>();

        if (!BalloonPrefs.isClaimBefore()) {
            //首次领取1、2组的各1个奖励
            rewardItemList.add(getRewardByGroupId(1));
            rewardItemList.add(getRewardByGroupId(2));
            BalloonPrefs.setClaimBefore(true);
            return rewardItemList;
        }

        if (RandomUtil.randomFloat(1, 100) <= 50) {
            //有50%概率领取1-3组的其中1个奖励
            ArrayList<Integer> groupIdList = new ArrayList<Integer>() {
                {
                    add(1);
                    add(2);
                    add(3);
                }
            };

            // Shuffling and taking the head picks one of groups 1, 2 and 3 with equal chance.
            Collections.shuffle(groupIdList);
            rewardItemList.add(getRewardByGroupId(groupIdList.get(0)));
            return rewardItemList;
        } else {
            //还有50%概率领取1、2组的各1个奖励
            rewardItemList.add(getRewardByGroupId(1));
            rewardItemList.add(getRewardByGroupId(2));
        }

        return rewardItemList;
    }

    /**
     * 通过groupId获取某组下的对应的随机奖励
     */
    private static RewardItem getRewardByGroupId(int targetGroupId) {
        final Map<Integer, List<HotAirBalloonReward>> hotAirBalloonRewardMap = HotAirBalloonConfigsService.getHotAirBalloonRewardMap();
        List<HotAirBalloonReward> hotAirBalloonRewards = hotAirBalloonRewardMap.get(targetGroupId);
        // Weighted pick: with weights 10, 30 and 60, a point of 35 falls in (10, 40], so the
        // second reward is chosen. A group id missing from the map leaves the list null, and
        // stream() throws.
        float randomPoint = RandomUtil.randomFloat(1,
                hotAirBalloonRewards.stream().mapToInt(HotAirBalloonReward::getWeight).sum());

        int currentCumulativeWeight = 0;
        for (HotAirBalloonReward reward : hotAirBalloonRewards) {
            int nextCumulativeWeight = currentCumulativeWeight + reward.getWeight();
            if (randomPoint > currentCumulativeWeight && randomPoint <= nextCumulativeWeight) {
                return reward.getItemDatum();
            }
            currentCumulativeWeight = nextCumulativeWeight;
        }
        // Reached only when no cumulative range (previous, next] contains the point. The caller
        // then adds null to its list.
        return null;
    }

    /**
     * Same form as getDisappearCdTime, using the claim timestamp and the 2-hour cooldown.
     */
    public static long getRewardClaimCdTime() {
        return BalloonPrefs.getClaimTimestamp() + HotAirBalloonConfigsService.CLAIM_COLD_DOWN_TIME - TimeUtil.now();
    }

    /**
     * 仅加载类
     */
    public static void init() {

    }

    /**
     * In debug mode, the server time, ads and level checks are all skipped.
     */
    public static boolean isAvailable() {
        //调试模式下直接可用
        if (DebugService.getDebug().isEnabled()) {
            return true;
        }

        return ServerTime.isSynced() && AdManager.isAdsEnabled() && LevelManager.isLevelPassed(HotAirBalloonConfigsService.AVAILABLE_LEVEL);
    }

    /**
     * Claiming needs a claim count below 3, a claim cooldown at or below zero, and a disappear
     * cooldown strictly below zero.
     */
    public static boolean isRewardAvailable() {
        return isAvailable() &&
                BalloonPrefs.getClaimCount() < HotAirBalloonConfigsService.MAX_CLAIM_COUNT &&
                getRewardClaimCdTime() <= 0 &&
                getDisappearCdTime() < 0;
    }

    /**
     * 新一天启动后尝试清空之前的数据
     */
    private static void tryReset() {
        // Compared with now on every 0.2 s tick. Work happens only on the first tick of a new day.
        final long startTimestamp = BalloonPrefs.getStartTimestamp();
        long curTimestamp = TimeUtil.now();

        if (TimeUtil2.isSameDay(startTimestamp, curTimestamp)) return;

        logger.info("气球数据重置");
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(TimeUtil.now());
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        // Stores midnight of the current day, so later ticks that day find the same day and return
        // early. Example: at 09:15, the start becomes 00:00 of that day.
        BalloonPrefs.setStartTimestamp(calendar.getTimeInMillis());
        //领取的时间戳
        BalloonPrefs.setClaimTimestamp(0L);
        // Zero timestamps make both cooldown getters strongly negative, so neither cooldown blocks
        // a claim until new timestamps are saved.
        BalloonPrefs.setDisappearTimestamp(0L);
        //当天领取次数清零
        BalloonPrefs.setClaimCount(0);
    }
}
