/*
 * Keeps the persistent state of a points-threshold reward activity: tokens, points, turn count,
 * the thresholds already claimed, and an index into LanleVioActivity.rewardCounts that sets how
 * many tokens each grant gives. loadData parses the reward groups from a config string, and
 * setRewards assigns their multipliers. The claim helpers then walk that list in order, using each
 * group's from value as both its threshold and its claim key. Claiming the last group records a
 * time that replaces the configured end time.
 */
package app.lucky;

import app.activity.ActivityManager;
import app.activity.BaseActivity;
import com.badlogic.gdx.utils.Array;
import app.json.SceneUtils;
import app.json.TimeUtil2;
import app.lanlevio.LanleVioActivity;
import app.prefs.IntPref;
import app.prefs.KeyedBooleanPref;
import app.prefs.LongPref;
import app.ranking.ActiveConfigs;
import app.util2.Log;
import servertime.ServerTime;

import com.badlogic.gdx.data.RewardGroup;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class LuckyActivity extends BaseActivity<LuckyActivity> {
    /**
     * Server time at which every group was claimed; while it is above 0 it overrides getEndTime.
     */
    LongPref claimAllTime=new LongPref(keyPrefix+"ClaimAllET",store);
    /**
     * One flag per reward group, keyed by the group's from value.
     */
    KeyedBooleanPref claimFlags =new KeyedBooleanPref(keyPrefix+"Claim_",store);
    IntPref tokens =new IntPref(keyPrefix+"Tokens",store);
    /**
     * Read through getUltIndex, which clamps it to the table.
     */
    IntPref ultIndexStore =new IntPref(keyPrefix+"ultIndex",store);
    IntPref points =new IntPref(keyPrefix+"Points",store);
    public IntPref getPoints() {
        return points;
    }
    Array<RewardGroup> rewards;
    IntPref turnTimes =new IntPref(keyPrefix+"TurnTimes",store);
    public IntPref getTurnTimes() {
        return turnTimes;
    }
    public LuckyActivity(ActivityManager<LuckyActivity> manager, ActiveConfigs config) {
        super(manager, config);
    }
    public int tokenCount() {
        return tokens.getValue();
    }
    public IntPref getTokens() {
        return tokens;
    }
    @Override
    protected void loadData(String data) {
        // loaded is reset on every load. It becomes true only when a non-empty reward list is
        // parsed. Empty data returns before outTime is updated.
        loaded=false;
        if (SceneUtils.isNullOrEmpty(data)) return;
        Log.trace("AMNetLucky","parseSet:" + data);
        // Text without outer braces is wrapped in them, so "Rewards":"x" and {"Rewards":"x"} parse
        // the same.
        JsonObject obj = JsonParser.parseString(data.startsWith("{") ? data:"{"+data+"}" ).getAsJsonObject();
        JsonElement rewardsElement = obj.get("Rewards");
        if (rewardsElement!=null) {
            String rewardsStr = rewardsElement.getAsString();
            if (!SceneUtils.isNullOrEmpty(rewardsStr)) {
                // Uses ";", "," and "_" as separators. setRewards runs even on a null result,
                // which it turns into an empty list.
                Array<RewardGroup> rewards=RewardGroup.parseGroups(rewardsStr,";",",","_");
                if (rewards!=null&&!rewards.isEmpty())loaded=true;
                setRewards(rewards);
                Log.trace("AMNetLucky","解析奖励:"+rewards);
            }
        }
        outTime =config.endTime;
    }
        /**
         * If no start time is stored yet and the configured end has already passed, nothing is
         * stored. Otherwise the configured start and end are copied.
         */
        public void syncStartTime() {
            long currentTime= ServerTime.now();
            if (startTime.getValue()==0) {
                if(config.endTime<currentTime){
                    Log.trace(manager.getLogTag(),"活动已超时,跳过初始化开始时间:",config);
                }else{
                    startTime.setValue(config.startTime);
                    endTime=config.endTime;
                }
                return;
            }
            startTime.setValue(config.startTime);
            endTime=config.endTime;
        }

    public Array<RewardGroup> getRewards() {
        return rewards;
    }
    /**
     * Scans in list order and returns the first group whose threshold is unclaimed. It returns -1
     * when all are claimed or the list is empty.
     */
    public int firstUnclaimedIndex(){
        for (int i=0;i< rewards.size;i++){
            if (!isClaimed(rewards.get(i).from))return i;
        }
        return -1;
    }
    public RewardGroup getFirstUnclaimedReward(){
        final int i=firstUnclaimedIndex();
        return i>=0?rewards.get(i):null;
    }
    public int getCurrentUltValue(){return LanleVioActivity.rewardCounts[getUltIndex()];}
    public void addTokens(int val){tokens.increment(val);}
    /**
     * Walks from the last group to the first. Each group with more than one entry gets the next
     * multiplier, 4, 3, 2, then 1 for all the rest; single-entry groups are skipped without using
     * one. Example: sizes [1, 2, 2, 3, 2] give multipliers none, 1, 2, 3, 4.
     */
    protected void setRewards(Array<RewardGroup> rewards){
        this.rewards=rewards;
        if (rewards==null){
            this.rewards=new Array<>();
        }else{
            int i=rewards.size-1;
            int index=4;
            for (;i>=0;--i){
                if (rewards.get(i).size()>1) {
                    rewards.get(i).setMultiplier(index);
                    if (index>1)--index;
                }
            }
        }
    }
    public boolean isClaimed(int threshold){
        return claimFlags.getValue(threshold);
    }
    /**
     * A null or empty list counts as all claimed.
     */
    public boolean isAllClaimed(){
        if (rewards!=null){
            for (RewardGroup reward:rewards){
                if (!isClaimed(reward.from))return false;
            }
        }
        return true;
    }
    /**
     * Because getEndTime switches to the claim-all time, claiming the last group makes this true
     * at once, provided the hint has started and not ended.
     */
    public boolean isClaimable(){
        return isHintStarted()&& getEndTime()<= TimeUtil2.now()&&!isHintEnded();
    }
    public void advanceUltIndex(){
        if (ultIndexStore.getValue()<LanleVioActivity.rewardCounts.length-1)ultIndexStore.increment(1);
    }
    /**
     * Clamps the stored value to 0 through length-1 and writes the clamped value back, so an
     * out-of-range value is corrected on its first read.
     */
    public int getUltIndex(){
        int i = ultIndexStore.getValue();
        if (i<1){
            ultIndexStore.setValue(0);
            i=0;
        }else if (i>=LanleVioActivity.rewardCounts.length) {
            i=LanleVioActivity.rewardCounts.length-1;
            ultIndexStore.setValue(i);
        }
        return i;
    }
    public void resetUltIndex(){
        ultIndexStore.setValue(0);
    }
    /**
     * The claim-all time is stamped when this claim completes the list, and again on any later
     * claim.
     */
    public void markClaimed(int points){
        claimFlags.setValue(points,true);
        if (isAllClaimed()) {
            claimAllTime.setValue(ServerTime.now());
        }
    }
    @Override
    public long getEndTime(){
        if (claimAllTime.getValue()>0){
            return claimAllTime.getValue();
        }
        return super.getEndTime();
    }

    /**
     * Points earned beyond the previous threshold. Example: with thresholds 100 and 250, 180
     * points and the first group claimed, this gives 180 - 100 = 80, and getPointsGap gives 250 -
     * 100 = 150.
     */
    public int getPointsNeeded(){
        final int i=firstUnclaimedIndex();
        if (i<0)return 0;
        if (i==0)return points.getValue();
        return points.getValue()-rewards.get(i-1).from;    }
    public int getPointsGap(){
        final int i=firstUnclaimedIndex();
        if (i<0)return 0;
        if (i>0){
            //当前阈值减上一个阈值
            return rewards.get(i).from-rewards.get(i-1).from;
        }
        //第一个阈值
        return rewards.get(i).from;
    }

    /**
     * Both round hooks do nothing outside the active window or once every group is claimed.
     */
    public void resetOnNewRound() {
        long currentTime=ServerTime.now();
        if (!isActiveAt(currentTime))return;
        if (isAllClaimed())return;
        resetUltIndex();
    }

    public void grantTokens() {
        long currentTime=ServerTime.now();
        if (!isActiveAt(currentTime))return;
        if (isAllClaimed())return;
        // Adds the current table entry and then advances the index, so repeated grants step
        // through rewardCounts and then keep repeating its last value.
        int ultValue=getCurrentUltValue();
        addTokens(ultValue);
        advanceUltIndex();
        Log.trace("AMNetLucky","Tokens增加 [",ultValue,"]");
    }
}
