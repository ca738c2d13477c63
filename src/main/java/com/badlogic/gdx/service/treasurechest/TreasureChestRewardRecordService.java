/*
 * Keeps the ids of claimed chest rewards and the start level of the current chest round, mirroring
 * both in TreasureChestRewardRecord prefs. The static block loads them when the class is loaded.
 * addClaimedRewardId and setStartLevel each rewrite the whole state at once.
 */
package com.badlogic.gdx.service.treasurechest;

import java.util.ArrayList;
import java.util.List;

import app.treasure2.TreasureChestRewardRecord;

/**
 * 宝箱奖励领取状态
 */
public class TreasureChestRewardRecordService {
    /**
     * Base level that chest reward offsets are added to; TreasureChestService treats 0 as
     * unavailable.
     */
    private static int startLevel;
    private static final List<Integer> claimedRewardIds = new ArrayList<>();

    static {
        read();
    }

    private TreasureChestRewardRecordService() {

    }

    public static void addClaimedRewardId(int rewardId) {
        claimedRewardIds.add(rewardId);
        write();
    }

    public static void clear() {
        claimedRewardIds.clear();
        // TreasureChestService follows this with setStartLevel, whose write() then stores the
        // empty list and the new level.
        TreasureChestRewardRecord.clearRecord();
    }

    public static List<Integer> getClaimedRewardIds() {
        return new ArrayList<>(claimedRewardIds);
    }

    public static int getStartLevel() {
        return startLevel;
    }

    private static void read() {
        startLevel = TreasureChestRewardRecord.levelPref.getValue();
        int size = TreasureChestRewardRecord.sizePref.getValue();
        if (size == 0) {
            return;
        }
        for (int i = 0; i < size; i++) {
            // Ids are stored under keys "0", "1" and so on in insertion order, so the list comes
            // back in claim order.
            claimedRewardIds.add(TreasureChestRewardRecord.idPref.getValue(String.valueOf(i)));
        }
    }

    public static void setStartLevel(int startLevel) {
        TreasureChestRewardRecordService.startLevel = startLevel;
        write();
    }

    private static void write() {
        int i = 0;
        // Entries past the new size from an older, longer list stay in storage but are ignored,
        // because read() stops at sizePref.
        for (int claimedRewardId : TreasureChestRewardRecordService.claimedRewardIds) {
            TreasureChestRewardRecord.idPref.setValue(String.valueOf(i), claimedRewardId);
            i++;
        }
        TreasureChestRewardRecord.sizePref.setValue(TreasureChestRewardRecordService.claimedRewardIds.size());
        TreasureChestRewardRecord.levelPref.setValue(startLevel);
    }
}
