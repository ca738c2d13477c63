/*
 * Holds the player's saved state for a digging activity that runs over several map levels: the
 * current map number, the pickaxe count, a dug string with one character per cell, target
 * positions, claim flags and a pickaxe multiplier tier, all stored as prefs under keyPrefix.
 * Targets are built lazily from the current level, placed from the stored position list or a
 * freshly generated one, and marked found against the status string. markCell uncovers cells, and
 * restartMap or resetMapId switches to another map and clears both strings. Reward groups come
 * from the server body in loadData, and claiming every level's reward fixes the activity's end
 * time.
 */
package com.badlogic.gdx.active.actives.netdigblocker.data;

import app.prefs.IntPref;
import app.prefs.KeyedBooleanPref;
import app.prefs.LongPref;
import app.prefs.StringPref;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;

import app.activity.ActivityManager;
import app.activity.BaseActivity;
import app.elmetra.ElmeTraActive;
import app.json.ArrayParser;
import com.badlogic.gdx.utils.Array;
import app.json.SceneUtils;
import app.json.TimeUtil2;
import app.ranking.ActiveConfigs;
import app.util2.Log;
import com.badlogic.gdx.data.RewardGroup;
import servertime.ServerTime;

public class TormeLorData extends BaseActivity<TormeLorData> {

    private LongPref claimAllTime = new LongPref(keyPrefix + "ClaimAllET", store);
    private IntPref mapId = new IntPref(keyPrefix + "MapId", store);
    private IntPref pickaxe = new IntPref(keyPrefix + "Pickaxe", store);
    private StringPref mapStatus = new StringPref(keyPrefix + "MapStatus", store);
    private StringPref targetPos = new StringPref(keyPrefix + "TargetPos", store); //目标位置，为空时随机生成，换图时重置
    private KeyedBooleanPref claimFlags = new KeyedBooleanPref(keyPrefix + "Claim_%s", store);
    private IntPref pickaxeMult = new IntPref(keyPrefix + "PickaxeMult", store);//镐子倍率档位

    /**
     * Cached targets for the current map; it is set to null whenever the map changes so that
     * getTargets rebuilds it.
     */
    private DigTarget[] targets;
    private HashMap<Integer, RewardGroup> rewards;
    /**
     * Counts undug cells, because getMapStatus writes '0' for every cell that is not yet opened.
     */
    private int countZeros(String s) {
        int count = 0;
        for (int i = 0; i < s.length(); i++) {
            if (s.charAt(i) == '0') {
                count++;
            }
        }
        return count;
    }
    private void buildRewardMap(Array<RewardGroup> list) {
        if (rewards != null) rewards.clear();
        else rewards = new HashMap<>();

        // Sorting first makes the multipliers follow RewardGroup.ORDER. Walking from the end, the
        // last group gets 4, then 3 and 2, and every remaining group 1, so five groups get
        // 1,1,2,3,4.
        list.sort(RewardGroup.ORDER);
        int colDiff = 4;
        for (int i = list.size-1; i >= 0; i--) {
            RewardGroup group = list.get(i);
            group.setMultiplier(colDiff);
            if (colDiff > 1) colDiff--;
            // Keyed by getFrom, so when two groups share a start value only the one earlier in
            // sorted order is kept.
            rewards.put(group.getFrom(), group);
        }
    }
    public TormeLorData(ActivityManager<TormeLorData> manager, ActiveConfigs config) {
        super(manager, config);
    }
    /**
     * An index outside the string reads as not dug, so a shape that hangs off the map never counts
     * as found.
     */
    public static boolean isFlagSet(String mapStatus, int bitIndex) {
        return bitIndex >= 0 && bitIndex < mapStatus.length() && mapStatus.charAt(bitIndex) == '1';
    }
    private int[] randomizeTargetPos() {
        // The generated x,y pairs are stored as a comma-joined string, so the same layout survives
        // reloads until the map changes.
        int[] targetPosArray = getCurrentMap().generatePos();
        targetPos.setValue(ArrayParser.join(targetPosArray, ","));
        return targetPosArray;
    }
    private int[] resolveTargetPos() {
        int[] targetPosArray;
        String targetPosStr = targetPos.getValue();
        if (SceneUtils.isNullOrEmpty(targetPosStr))
            targetPosArray = randomizeTargetPos();
        else {
            // Stored text that cannot be parsed falls back to a new layout, which also overwrites
            // the stored string.
            targetPosArray = ArrayParser.parseInts(targetPosStr, ",");
            if (targetPosArray == null) {
                targetPosArray = randomizeTargetPos();
            }
        }
        return targetPosArray;
    }
    public int getMultiplier() {
        int multIndex = pickaxeMult.getValue();
        // A negative tier uses the first hammer level and a tier past the end uses the last, so
        // the pickaxe grant stops growing once the tiers run out.
        if (multIndex < 0) multIndex = 0;
        else if (multIndex >= ElmeTraActive.hammerLevels.length) return ElmeTraActive.hammerLevels[ElmeTraActive.hammerLevels.length - 1];
        return ElmeTraActive.hammerLevels[multIndex];
    }
    public int getMapId() {
        return mapId.getValue();
    }
    public RewardGroup getReward(int index) {
        return rewards.get(index);
    }
    public HashMap<Integer, RewardGroup> getRewards() {
        return rewards;
    }
    public IntPref getPickaxe() {
        return pickaxe;
    }
    public void initTiming() {
        long now = ServerTime.now();
        // The start is skipped only on first setup when the config has already ended; otherwise
        // both branches copy the config times.
        if (startTime.getValue() == 0) {
            if (config.endTime < now) {
                Log.trace(manager.getLogTag(), "活动已超时,跳过初始化开始时间:", config);
                return;
            }
            startTime.setValue(config.startTime);
            endTime = config.endTime;
        } else {
            startTime.setValue(config.startTime);
            endTime = config.endTime;
        }
    }
    public boolean isAllTargetsFound() {
        DigTarget[] targets = getTargets();
        for (DigTarget t : targets) {
            if (!t.found) {
                return false;
            }
        }
        return true;
    }
    public boolean isClaimed(int index) {
        return claimFlags.getValue(index);
    }
    public boolean isAllClaimed() {//判断是否全部领取
        // Claim flags are keyed from 1, with one flag per map level.
        for (int i = 1; i <= DigMapLevel.values().length; i++) {
            boolean claimed = claimFlags.getValueOr(i, false);
            if (!claimed) return false;
        }
        return true;
    }
    public boolean hasEnoughPickaxe() {
        int map_id = mapId.getValue();
        int reqPickaxe = 0;
        // Adds up the pickaxes still needed: the undug cells of the current map plus every cell of
        // each later map. On map 2 of 3 this is the zeros in the status string plus the last
        // level's widthXheight, and earlier maps add nothing.
        for (int i = 0; i < DigMapLevel.values().length; i++) {
            if (map_id - 1 <= i) {
                reqPickaxe += (map_id - 1 == i)
                        ? countZeros(getMapStatus()) : DigMapLevel.values()[i].widthXheight;
            }
        }
        return pickaxe.getValue() >= reqPickaxe;
    }
    public boolean isMapIdAbove(int id) {
        return mapId.getValue() > id;
    }
    public boolean isAvailable() {
        return isHintStarted() && getEndTime() <= TimeUtil2.now() && !isHintEnded();
    }
    public void restartMap() {
        mapStatus.setValue("");
        // Clearing targetPos before getTargets makes resolveTargetPos generate a fresh layout for
        // the next map. mapId may go past the last level, and getClampedMapId pins it to that
        // level.
        targetPos.setValue("");
        mapId.increment(1);
        targets = null;
        getTargets();
    }
    public void resetMapId() {
        mapStatus.setValue("");
        targetPos.setValue("");
        mapId.setValue(1);
        targets = null;
        getTargets();
    }
    //全部领取后记录结束时间，本轮结束
    public void claimReward(int level) {
        // Once the last flag is set the claim time is recorded, and getEndTime then returns it in
        // place of the configured end.
        claimFlags.setValue(level, true);
        if (isAllClaimed()) {
            claimAllTime.setValue(ServerTime.now());
        }
    }
    @Override
    public long getEndTime() {
        return claimAllTime.getValue() > 0 ? claimAllTime.getValue() : super.getEndTime();
    }
    @Override
    protected void loadData(String body) {
        // loaded stays false on every early return, so a failed parse leaves the activity
        // unloaded.
        loaded = false;
        if (SceneUtils.isNullOrEmpty(body)){
            return;
        }
        Log.trace("AMNetWinStreak", "parseSet:"+body);
        // Bare key-value text is wrapped in braces, so the body is accepted with or without them.
        JsonObject json = JsonParser.parseString(body.startsWith("{") ? body : "{" + body + "}").getAsJsonObject();
        String baseSet = SceneUtils.getJsonString(json, "Base");//必要项
        if (SceneUtils.isNullOrEmpty(baseSet)) {
            Log.trace("AMElmeTra", "baseSet 为空");
            return;
        }
        // Base is split into reward groups using the ';', ',' and '_' separators.
        Array<RewardGroup> rewardGroups = RewardGroup.parseGroups(baseSet, ";", ",", "_");
        if (rewardGroups.isEmpty()) {
            Log.trace("AMElmeTra", "奖励配置解析失败");
            return;
        }
        buildRewardMap(rewardGroups);
        loaded = true;
        Log.trace("AMElmeTra", "解析奖励:" + rewardGroups);
        outTime = config.endTime;
    }
    public void markCell(int bitIndex) {
        char[] chars = getMapStatus().toCharArray();
        // An index outside the status string is ignored, but the unchanged string is still written
        // back.
        if (bitIndex >= 0 && bitIndex < chars.length) {
            chars[bitIndex] = '1';
        }
        mapStatus.setValue(new String(chars));
    }
    public void resetPickaxeMult() {
        pickaxeMult.setValue(0);
    }
    public void checkResetPickaxe() {
        long now = ServerTime.now();
        // Resets the multiplier tier to zero only while the activity runs and some reward is still
        // unclaimed.
        if (isActiveAt(now) && !isAllClaimed()) {
            resetPickaxeMult();
            return;
        }
    }
    public void applyPickaxe() {
        long now = ServerTime.now();
        if (isActiveAt(now) && !isAllClaimed()) {
            // Pickaxes are granted only when the stock cannot finish the remaining maps. Each
            // grant uses the current tier's amount and then moves on to the next tier.
            if (!hasEnoughPickaxe()) {
                pickaxe.increment(getMultiplier());
                incrementPickaxeMult();
            }
        }
    }
    public void incrementPickaxeMult() {
        pickaxeMult.increment(1);
    }
    public DigMapLevel getCurrentMap() {
        // mapId counts from 1, and clamping keeps the index inside DigMapLevel.values().
        int index = getClampedMapId() - 1;
        return DigMapLevel.values()[index];
    }
    public int getClampedMapId() {
        int id = mapId.getValue();
        if (id < 1) return 1;
        if (id > DigMapLevel.values().length) return DigMapLevel.values().length;
        return id;
    }
    public DigTarget findUnfoundSmallTarget() {
        // Reads the cached field directly, so getTargets must have built it first.
        for (DigTarget t : targets) {
            if (!t.found && t.shape == TargetShape.Target1x2) {
                return t;
            }
        }
        return null;
    }
    public DigTarget[] getTargets() {
        if (targets == null) {
            DigMapLevel currentMap = getCurrentMap();
            // One target is made for each entry of the level's fruits.
            targets = new DigTarget[currentMap.fruits.length];
            for (int i = 0; i < targets.length; i++) {
                targets[i] = new DigTarget(currentMap, currentMap.fruits[i], i);
            }
            int[] targetPosArray = resolveTargetPos();
            for (int i = 0; i < targets.length; i++) {
                // Position pairs are read with x at i*2 and y at i*2+1, so target 1 takes entries
                // 2 and 3.
                targets[i].setPosition(targetPosArray[i * 2], targetPosArray[i * 2 + 1]);
                targets[i].refreshFound(getMapStatus());
            }
        }
        return targets;
    }
    // 每格一个字符，'1' 表示已挖开
    public String getMapStatus() {
        // An empty status is replaced by one '0' per cell of the current map and then stored, so
        // markCell always gets a full-length string.
        if (SceneUtils.isNullOrEmpty(mapStatus.getValue())) {
            int length = getCurrentMap().widthXheight;
            StringBuilder sb = new StringBuilder(length);
            for (int i = 0; i < length; i++) {
                sb.append('0');
            }
            mapStatus.setValue(sb.toString());
        }
        return mapStatus.getValue();
    }
}
