/*
 * Tracks progress in a ranked activity. Each advanceRank adds a streak multiplier to a stored
 * point total; the multiplier is read from RewardTrack.tierValues through a stored index. Per-map
 * claim flags record which progress rewards have been taken. loadData parses a JSON config with
 * Base and Rank entries into progress rewards and rank rewards. Points, the tier index, the last
 * shown points and the claims persist in prefs under keyPrefix.
 */
package app.weldano;

import registry.ActivityRegistry;

import app.activity.ActivityManager;
import app.activity.RankedActivity;

import com.badlogic.gdx.utils.Array;
import app.json.SceneUtils;

import app.prefs.IntPref;
import app.prefs.KeyedBooleanPref;

import app.ranking.ActiveConfigs;

import app.util2.Log;

import galmevia.RewardTrack;

import com.badlogic.gdx.data.RewardGroup;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import servertime.ServerTime;

/**
 * 小游戏排行榜及其奖励的系统
 */
public class CynoMexItem extends RankedActivity<CynoMexItem> {
    /** 奖励列表 */
    Array<RewardGroup> rewards2;
    /** 领取状态 */
    KeyedBooleanPref claim;
    /** 当前累计次数的索引 */
    IntPref multIndex;
    /** 记录此次的累计进度 */
    IntPref point;
    /** 记录上次的累计进度 */
    IntPref lastHintPoint;

    public CynoMexItem(ActivityManager<CynoMexItem> manager, ActiveConfigs config) {
        super(manager, config);

        // Each pref key carries keyPrefix, so the values stay separate from other keys in the same
        // store.
        multIndex = new IntPref(keyPrefix + "multIndex", store);
        point = new IntPref(keyPrefix + "point", store);
        lastHintPoint = new IntPref(keyPrefix + "lastHintPoint", store);
        // One stored boolean per map id, whose key is built from the claim_%s pattern.
        claim = new KeyedBooleanPref(keyPrefix+"claim_%s", store);
    }

    /** 检测当前活动是否开启 如果开启则重置累计次数 */
    public void resetIfEnabled(){
        // loaded is set true only after loadData parses a config with a Rank entry, so the reset
        // happens only for a loaded activity.
        if (!loaded) return;
        resetMult();
    }

    /** 推进领奖进度 */
    public void advanceRank() {
        // The multiplier is read before incrementMult, so the first advance after a reset scores
        // tierValues[0]. If the tiers were 1, 2, 3, successive calls would add 1, 2, 3, 3.
        int mult = getCurrentMult();
        addPoint(mult);
        incrementMult();
        ActivityRegistry.getArrowRankActivity().refreshRank();
        Log.trace("AMCynoMex", "进度增加 [" ,  mult , "]");
    }

    public int getCurrentMult(){
        return RewardTrack.tierValues[getMultIndexClamped()];
    }

    public int getMultIndexClamped(){
        // Clamps the stored index into 0..length-1 and writes the clamped value back. -2 becomes
        // 0, and 9 with five tiers becomes 4.
        int m = multIndex.getValue();
        if (m < 1){
            multIndex.setValue(m = 0);
        }else if (m >= RewardTrack.tierValues.length){
            multIndex.setValue(m= RewardTrack.tierValues.length-1);
        }
        return m;
    }

    public int getPoint(){
        return point.getValue();
    }

    public void initTime() {
        long curt = ServerTime.now();
        //首次加载
        if (startTime.getValue() == 0) {
            //已经超过结束时间，不记录开始时间
            if (config.endTime < curt) {
                // Returning here leaves startTime at 0 and endTime untouched, so the next call
                // again counts as a first load.
                Log.trace(manager.getLogTag(), "活动已超时,跳过初始化开始时间:", config);
                return;
            } else {
                startTime.setValue(config.startTime);
                endTime = config.endTime;
            }
        }
        //后续更新 开始时间永远是配置时间
        else {
            startTime.setValue(config.startTime);
            endTime = config.endTime;
        }
    }

    protected void applyRewards(Array<RewardGroup> rewards2, Array<RewardGroup> rankList) {
        this.rewards2 = rewards2;
        if (rewards2 == null) {
            this.rewards2 = new Array<>();
        }else{
            //同步次数
            int mult = 4;
            // Walks backwards from the last group. Groups with more than one entry get multipliers
            // 4, 3 and 2, then 1 for all earlier ones. Single-entry groups are skipped and use no
            // step, so five multi-entry groups get 1, 1, 2, 3, 4 in list order.
            for (int i = rewards2.size - 1; i >= 0; i--) {
                if (this.rewards2.get(i).size()>1) {
                    this.rewards2.get(i).setMultiplier(mult);
                    if (mult > 1) mult--;
                }
            }
        }
        // Copies the sorted rank list into a plain array for setRanks.
        RewardGroup[] ranks = new RewardGroup[rankList.size];
        for (int m = 0; m < ranks.length; m++) {
            ranks[m] = rankList.get(m);
        }

        setRanks(ranks);
    }

    /**获取领取状态 false未领 true 已领*/
    public boolean isClaimed(int mapId) {
        return claim.getValue(mapId);
    }

    /** 全部领取完成 */
    public boolean isAllClaimed(){
        // With no rewards set, or an empty list, everything counts as claimed.
        if (this.rewards2 != null){
            for (RewardGroup reward : rewards2) {
                if (!isClaimed(reward.from)) return false;
            }
        }
        return true;
    }

    /** 累计次数 */
    public void incrementMult(){
        // Stops at the last tier, so the multiplier then stays at the final tier value.
        if (multIndex.getValue() < RewardTrack.tierValues.length -1){
            multIndex.increment(1);
        }
    }

    /** 重置累计次数*/
    public void resetMult() {
        multIndex.setValue(0);
    }

    /** 某一关奖励领取 */
    public void markClaimed(int mapId) {
        claim.setValue(mapId, true);
    }

    public void setLastHintPoint(int point){
        lastHintPoint.setValue(point);
    }

    public int getLastHintPoint() {
        return lastHintPoint.getValue();
    }

    public int getRank2() {
        return rankCursor;
    }
    public void setRankLevel(int rank) {
        this.rankCursor = rank;
    }

    /** Points gained since the progress was last shown: the arrows that fly to the panel. */
    public int getWinCount() {
        // For example, 12 points with 9 last shown gives 3.
        return getPoint() - getLastHintPoint();
    }

    /** A reached progress reward is waiting to be claimed. */
    public boolean hasNewReward() {
        int index = findFirstUnclaimed();
        // Needs rewards2 set by applyRewards. It is true only when the first unclaimed reward's
        // from threshold has already been reached.
        return index >= 0 && getPoint() >= rewards2.get(index).from;
    }

    /** 找到第一个未领取的奖励索引 */
    public int findFirstUnclaimed(){
        // Claims are looked up by each group's from value, not by its list index.
        for (int i = 0; i < rewards2.size; i++) {
            if (!isClaimed(rewards2.get(i).from)) return i;
        }
        return -1;
    }
    /** 获得当前/全部 奖励 */
    public Array<RewardGroup> getRewards() {
        return rewards2;
    }

    @Override
    protected void loadData(String config2) {
        // loaded stays false on every early return: empty input or an empty Rank.
        loaded = false;
        if (SceneUtils.isNullOrEmpty(config2)) return;
        Log.trace("AMCynoMex", "parseSet:" + config2);
        //老数据缺少外层 {} 时补上
        if (!config2.startsWith("{")){
            // This lets a bare list such as "Base":"…","Rank":"…" parse as a JSON object.
            config2 = "{"+config2+"}";
        }
        JsonObject obj = JsonParser.parseString(config2).getAsJsonObject();
        String mapRewardsStr = SceneUtils.getJsonString(obj, "Base");
        String rankStr = SceneUtils.getJsonString(obj, "Rank");
        //排名信息
        if (SceneUtils.isNullOrEmpty(rankStr)){
            Log.trace("AMCynoMex", "Rank 为空");
            return;
        }
        //map.level奖励信息
        Array<RewardGroup> rewards2 = RewardGroup.parseGroups(mapRewardsStr, ";", ",", "_");
        Array<RewardGroup> rankList = RewardGroup.parseGroups(rankStr,  ";", ",", "_");
        // Ranks are sorted by RewardGroup.ORDER before they are stored, so the rank slots follow
        // that order rather than the config's.
        rankList.sort(RewardGroup.ORDER);

        applyRewards(rewards2, rankList);

        loaded = true;
        // outTime takes the config end time only after a successful load.
        outTime = config.endTime;
    }

    public void addPoint(int point){
        this.point.increment(point);
    }

}
