/*
 * Keeps VIP state in LoginPreferences: the expiry time, the daily login-reward flag and the
 * remaining ad skips. Every public check passes through isAvailable, so nothing works until debug
 * mode is on or the server time is synced and the unlock level is passed. The static initializer
 * adds a repeating stage action that calls tryResetLoginReward, which refreshes the reward flag
 * and skip count once per new day. buy extends the expiry, tryClaimReward grants the daily bundle,
 * and tryVipSkipAd spends one skip. Calling the empty init() is enough to load the class and start
 * the reset action.
 */
package com.badlogic.gdx.service.vip;

import servertime.ServerTime;

import app.audio.LevelManager;
import app.audio.SharedData;

import app.scene2.ActionFactory;

import com.badlogic.gdx.data.RewardItem;
import com.badlogic.gdx.data.RewardGroup;
import com.badlogic.gdx.data.types.ItemType;
import com.badlogic.gdx.service.DebugService;
import com.badlogic.gdx.service.RewardService;

import java.util.ArrayList;
import java.util.Calendar;

import app.persistence.LoginPreferences;

import app.util2.Log;
import app.util2.RandomUtil;

import app.json.TimeUtil;
import app.json.TimeUtil2;

import app.dialog.BaseGame;

public class VipService {
    public static final String TAG = "VipService";

    static {
        Log.trace(TAG, "vip 服务初始化");

        // 延迟 0.2 秒后尝试重置每日登录奖励
        BaseGame.getStage().addAction(ActionFactory.runAndRepeatEvery(() -> tryResetLoginReward(), 0.2f));
    }

    private VipService() {
    }

    /**
     * 增加 VIP 时长，已是 VIP 时从到期时间开始累加。
     *
     * @param days 增加的天数
     */
    private static void addVipTime(int days) {
        // Time is added to the current expiry, or to now if the player is not VIP, so unused time
        // is kept: with 3 days left, buying 7 sets the expiry 10 days ahead. Calendar.DATE handles
        // month and year rollover.
        Calendar c = Calendar.getInstance();
        long time = isVip() ? LoginPreferences.getEndTime() : TimeUtil.now();
        c.setTimeInMillis(time);
        c.add(Calendar.DATE, days);
        LoginPreferences.setEndTime(c.getTimeInMillis());
    }

    /**
     * 购买 VIP，并自动解锁和开启高级服务。
     *
     * @param days 时长
     */
    public static void buy(int days) {
        // Skips are refilled only when becoming VIP, so renewing an active membership does not top
        // up today's count.
        if (!isVip()) {
            LoginPreferences.setSkipCount(VipConfigsService.AD_SKIP_COUNT_PER_DAY);
        }
        addVipTime(days);
        // Once the remove-ads purchase flag is set, the automatic-ad flags are left as they are.
        if (SharedData.getResource().isBuyRemoveAutomaticAd()) {
            return;
        }

        SharedData.getResource().setBuyRemoveAutomaticAd(true);
        SharedData.getResource().setRemoveAutomaticAd(true);
    }

    /**
     * Empty on purpose: the call only forces the static initializer to run.
     */
    public static void init() {
    }

    /**
     * 可用状态
     */
    public static boolean isAvailable() {
        if (DebugService.getDebug().isEnabled()) {
            return true;
        }

        // Without a synced server time, the checks on the local clock are off, and so are rewards,
        // skips and daily resets.
        if (!ServerTime.isSynced()) {
            return false;
        }

        return LevelManager.isLevelPassed(VipConfigsService.AVAILABLE_LEVEL);
    }

    /**
     * 可领奖状态
     */
    public static boolean isRewardAvailable() {
        if (!isAvailable()) {
            return false;
        }

        return !LoginPreferences.isLoginRewardClaimed() && isVip();
    }

    /**
     * VIP 可用，且在有效期内
     */
    public static boolean isVip() {
        if (!isAvailable()) {
            return false;
        }

        // The comparison is strict, so VIP ends at the exact expiry millisecond.
        return TimeUtil.now() < LoginPreferences.getEndTime();
    }

    /**
     * 直接通过数据领取 VIP 每日奖励
     */
    public static void tryClaimReward() {
        if (!isRewardAvailable()) {
            return;
        }

        // The claimed flag is set before granting, so a repeat call fails isRewardAvailable and
        // returns.
        LoginPreferences.setLoginReward(true);

        RewardGroup rewardGroup = new RewardGroup();
        rewardGroup.add(new RewardItem(ItemType.TIME_LIFE_UNLIMITED, 60));
        rewardGroup.add(new RewardItem(ItemType.COIN, 1000));

        ArrayList<ItemType> items = new ArrayList<ItemType>() {{
            add(ItemType.SP_1_LIGHTNING_BALL);
            add(ItemType.SP_2_FROZEN);
            add(ItemType.TNT);
            add(ItemType.GP_1_THUNDER);
            add(ItemType.GP_2_BOMB);
            add(ItemType.GP_3_METEORITE);
        }};

        // Adds one unit of an item type picked at random from the six booster types above.
        rewardGroup.add(new RewardItem(items.get(RandomUtil.randomIntRange(0, items.size() - 1)), 1));

        RewardService.claim("vip", rewardGroup);
    }

    /**
     * 上次登录不是今天时，重置登录时间、领奖状态和跳过广告次数
     */
    private static void tryResetLoginReward() {
        if (!isAvailable()) {
            return;
        }

        // The login time changes only on a new day, so the 0.2-second polling resets the state at
        // most once per day.
        if (TimeUtil2.isSameDay(LoginPreferences.getLoginTime())) {
            return;
        }

        // 重置登录时间
        LoginPreferences.setLoginTime(TimeUtil.now());

        // 重置领取奖励
        LoginPreferences.setLoginReward(false);

        // 重置跳过广告数量
        LoginPreferences.setSkipCount(VipConfigsService.AD_SKIP_COUNT_PER_DAY);
    }

    /**
     * VIP 每天默认有广告跳过的次数，每次获取都会消耗一个广告跳过次数
     *
     * @return true，表示跳过广告成功
     */
    public static boolean tryVipSkipAd() {
        // Uses <= on the expiry, unlike isVip's <, so a skip is still granted at the exact end
        // millisecond.
        if (isAvailable() && TimeUtil.now() <= LoginPreferences.getEndTime() && LoginPreferences.getSkipCount() > 0) {
            LoginPreferences.setSkipCount(LoginPreferences.getSkipCount() - 1);
            return true;
        }
        return false;
    }
}
