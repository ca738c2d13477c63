/*
 * Keeps, per reward id, whether a pass reward has been claimed, and mirrors that map into
 * RecordPrefs as indexed id and flag entries plus a count. The map is loaded from the preferences
 * when the class initialises and is rewritten in full on every change.
 */
package com.badlogic.gdx.service.pass;

import app.leaderboard.PassRewardClaimRecord;

import app.user.PassReward;

import java.util.HashMap;
import java.util.Map;

import passdata.RecordPrefs;

public class PassRewardClaimRecordService {

    private static final Map<Integer, PassRewardClaimRecord> passRewardClaimRecordMap = new HashMap<>();

    static {
        read();
    }

    /**
     * The body is empty; calling it triggers class initialisation, which runs read().
     */
    public static void init() {
    }

    private PassRewardClaimRecordService() {
    }

    public static void clear() {
        passRewardClaimRecordMap.clear();
        RecordPrefs.clear();
    }

    /**
     * Matches the reward's getId2() against each record's reward id; a reward with no record
     * counts as unclaimed.
     */
    public static boolean isRewardClaim(PassReward passReward) {
        boolean result = false;
        int rewardId = passReward.getId2();
        for (PassRewardClaimRecord passRewardClaimRecord: passRewardClaimRecordMap.values()) {
            if (rewardId == passRewardClaimRecord.getRewardId()) {
                result = passRewardClaimRecord.isClaimed();
                break;
            }
        }
        return result;
    }

    private static void read() {
        int count = RecordPrefs.count.getValue();
        if (count == 0) {
            return;
        }
        // Entries are stored under the keys "0" to count-1; if an id appears twice, the later
        // entry replaces the earlier one in the map.
        for (int i = 0; i < count; i++) {
            String key = String.valueOf(i);
            int ids = RecordPrefs.ids.getValue(key);
            boolean flags = RecordPrefs.flags.getValue(key);
            PassRewardClaimRecord record = new PassRewardClaimRecord(ids, flags);
            passRewardClaimRecordMap.put(ids, record);
        }
    }

    public static void setPassRewardClaimRecord(PassRewardClaimRecord passRewardClaimRecord) {
        passRewardClaimRecordMap.put(passRewardClaimRecord.getRewardId(), passRewardClaimRecord);
        write();
    }

    /**
     * Indexes follow the HashMap's iteration order, which can change between writes, so only an id
     * and a flag at the same index belong together. The count written last tells read() how many
     * entries to load.
     */
    private static void write() {
        int index = 0;
        for (int rewardId: passRewardClaimRecordMap.keySet()) {
            PassRewardClaimRecord record = passRewardClaimRecordMap.get(rewardId);
            RecordPrefs.ids.setValue(String.valueOf(index), record.getRewardId());
            RecordPrefs.flags.setValue(String.valueOf(index), record.isClaimed());
            index++;
        }
        RecordPrefs.count.setValue(passRewardClaimRecordMap.size());
        RecordPrefs.prefs.flush();
    }
}
