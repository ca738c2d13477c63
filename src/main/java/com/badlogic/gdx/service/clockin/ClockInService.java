/*
 * Keeps daily clock-in state in ClockInPreferences. Loading the class advances the seven-day cycle
 * when the date has changed. It also registers a listener that plays a chest animation and grants
 * the accumulated reward whose day count matches the new total. addAccumulateClockInCount
 * increments the total, notifies, and wraps it to 0 at the configured maximum. Availability
 * depends on debug mode, server time sync and a level gate.
 */
package com.badlogic.gdx.service.clockin;

import app.audio.LevelManager;
import app.dialog.BaseGame;
import app.json.EventRegistry;
import app.json.TimeUtil;
import app.json.TimeUtil2;
import app.persistence.ClockInPreferences;
import app.scene2.ActionFactory;
import app.scene2.AlignUtils;
import app.spine.SkeletonActor;
import app.ui3.ChestFactory;
import app.util2.Log;

import com.badlogic.gdx.data.RewardGroup;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.service.DebugService;
import com.badlogic.gdx.service.RewardService;

import reward.AccumulatedClockInRewards;

import servertime.ServerTime;

import util.events.MulticastValueListener;

public class ClockInService {

	public static final String TAG = "ClockInService";

	/**
	 * Listeners receive each new total, including the 0 sent after a wrap.
	 */
	public static final MulticastValueListener<Integer> afterAccumulatedClockInCountChanged = new MulticastValueListener<>();

	static {
		Log.trace(TAG, "签到服务初始化");
		ClockInService.tryResetDay();
		// 累计签到
		ClockInService.afterAccumulatedClockInCountChanged.add(accumulatedClockInCount -> {
			if (!isAvailable()) {
				return;
			}
			// Picks the first accumulated row whose day count equals the new total. A total of 7
			// matches a row with 7 days; totals with no row grant nothing.
			final AccumulatedClockInRewards rewards = ClockInConfigsService.getAccumulatedClockInRewardsList().stream()
					.filter(clockInRewards -> clockInRewards.getClockInDays() == accumulatedClockInCount)
					.findFirst().orElse(null);
			if (rewards != null) {
				Group group = new Group();
				BaseGame.getStage().addActor(group);
				EventRegistry.register(group);
				final SkeletonActor chest = ChestFactory.createChestAnimation(rewards.getChestId());
				group.addActor(chest);
				AlignUtils.align(chest, 1);
				chest.setAnimationByIndex(0, false);
				// The reward is claimed only after the chest's first animation has played through,
				// and then the overlay group is removed.
				group.addAction(ActionFactory.delay(chest.getAnimationDuration(0), () -> {
					RewardService.claim("clockIn", RewardGroup.fromCollection(rewards.getItemData()));
					group.remove();
				}));
			}
		});
	}

	private ClockInService() {
	}

	public static void addAccumulateClockInCount() {
		final int accumulateCount = ClockInPreferences.accumulateCountPref.getValue();
		int clockInCount = accumulateCount + 1;
		ClockInPreferences.accumulateCountPref.setValue(clockInCount);
		// Listeners see the reached total before the reset, so a reward set at the maximum is
		// still granted. Going from 29 to 30 fires 30 and then 0.
		afterAccumulatedClockInCountChanged.invoke(clockInCount);
		if (clockInCount == ClockInConfigsService.MAX_ACCUMULATED_CLOCK_IN_COUNT) {
			ClockInPreferences.accumulateCountPref.setValue(0);
			afterAccumulatedClockInCountChanged.invoke(0);
		}
	}

	/**
	 * The body is empty; calling it loads the class so the static block runs.
	 */
	public static void init() {
	}

	public static boolean isAvailable() {
		// 开发者模式不受限制
		if (DebugService.getDebug().isEnabled()) {
			return true;
		}
		if (!ServerTime.isSynced()) {
			return false;
		}
		return LevelManager.isLevelPassed(ClockInConfigsService.AVAILABLE_LEVEL);
	}

	public static boolean isRewardAvailable() {
		if (!isAvailable()) {
			return false;
		}
		// Reward availability holds for every claim state except DOUBLE.
		return ClockInPreferences.getClaimState() != ClockInPreferences.ClaimState.DOUBLE;
	}

	public static void tryResetDay() {
		// The same date returns at once, so repeated calls within a day change nothing.
		if (TimeUtil2.isSameDay(ClockInPreferences.clockDatePref.getValue())) {
			return;
		}
		// The day advances only if something was claimed on the last recorded date. Day 7 moves to
		// 8, which wraps to 1; an unclaimed day keeps its number.
		if (ClockInPreferences.getClaimState() != ClockInPreferences.ClaimState.NO_CLAIM) {
			int day = ClockInPreferences.getClockDay() + 1;
			ClockInPreferences.clockDayPref.setValue(day > 7 ? 1 : day);
			ClockInPreferences.setClaimState(ClockInPreferences.ClaimState.NO_CLAIM);
		}
		// The date is stored even when the day did not advance, so the next check compares against
		// today.
		ClockInPreferences.clockDatePref.setValue(TimeUtil.now());
	}

}
