/*
 * Loads two tab-separated reward tables into maps once, when the class is first used. Daily
 * rewards are keyed by clock-in day and accumulated rewards by id. The getters return map entries,
 * null when absent, or a copied list. The two constants are read by ClockInService.
 */
package com.badlogic.gdx.service.clockin;

import app.audio.ResourceManager;
import app.json.RewardParser;

import com.badlogic.gdx.data.RewardItem;

import reward.AccumulatedClockInRewards;
import reward.ClockInRewards;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 签到配置表
 */
public class ClockInConfigsService {

	/**
	 * ClockInService.isAvailable requires this level to be passed, unless debug mode is on.
	 */
	public static final int AVAILABLE_LEVEL = 11;

	/**
	 * When the accumulated count reaches this value, ClockInService resets it to 0.
	 */
	public static final int MAX_ACCUMULATED_CLOCK_IN_COUNT = 30;

	/**
	 * Keyed by the day column, not the id column, so a duplicate day keeps the last line read.
	 */
	private static final Map<Integer, ClockInRewards> CLOCK_IN_REWARDS_MAP = new HashMap<>();

	private static final Map<Integer, AccumulatedClockInRewards> ACCUMULATED_CLOCK_IN_REWARDS_MAP = new HashMap<>();

	static {
		// A missing file or a malformed line throws here, during class initialization, which
		// leaves the class unusable.
		readClockInRewards();
		readAccumulatedClockInRewards();
	}

	private ClockInConfigsService() {
	}

	public static AccumulatedClockInRewards getAccumulatedClockInRewardsById(int id) {
		return ACCUMULATED_CLOCK_IN_REWARDS_MAP.get(id);
	}

	/**
	 * 获得累计签到配置表
	 */
	public static List<AccumulatedClockInRewards> getAccumulatedClockInRewardsList() {
		// HashMap gives no ordering, so a caller that needs rows in day order must sort the list
		// itself.
		return new ArrayList<>(ACCUMULATED_CLOCK_IN_REWARDS_MAP.values());
	}

	public static ClockInRewards getClockInRewardsByDay(int clockDay) {
		return CLOCK_IN_REWARDS_MAP.get(clockDay);
	}

	private static void readAccumulatedClockInRewards() {
		final String tab = "\t";
		// Rows must be separated by \r\n. A blank line in the middle gives an empty first column,
		// and parseInt throws. A row like "2\t14\t5\t…" gives id 2, 14 days and chest 5, with
		// rewards parsed from column 3 onward.
		final String[] lines = ResourceManager.readFile("conf/clockIn/accumulatedClockInRewards.txt").readString().split("\r\n");
		for (String line : lines) {
			line = line.trim();
			final String[] column = line.split(tab);
			final int id = Integer.parseInt(column[0]);
			final int clockInDays = Integer.parseInt(column[1]);
			final int chestId = Integer.parseInt(column[2]);
			final List<RewardItem> itemData = RewardParser.parseRewards(column, 3);
			ACCUMULATED_CLOCK_IN_REWARDS_MAP.put(id, new AccumulatedClockInRewards(id, clockInDays, chestId, itemData));
		}
	}

	private static void readClockInRewards() {
		final String tab = "\t";
		final String[] lines = ResourceManager.readFile("conf/clockIn/clockInRewards.txt").readString().split("\r\n");
		for (String line : lines) {
			line = line.trim();
			final String[] column = line.split(tab);
			final int id = Integer.parseInt(column[0]);
			final int clockInDay = Integer.parseInt(column[1]);
			// Rewards start at column 2 because this table has no chest column.
			final List<RewardItem> itemData = RewardParser.parseRewards(column, 2);
			CLOCK_IN_REWARDS_MAP.put(clockInDay, new ClockInRewards(id, clockInDay, itemData));
		}
	}
}
