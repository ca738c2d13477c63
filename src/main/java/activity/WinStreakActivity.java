/*
 * Runs a win-streak reward activity: it parses reward groups from a server payload, tracks the
 * player's pass level, and records which reward levels have been claimed, all in preferences under
 * this activity's key prefix. loadData must run first, because the pass-level and claim methods
 * read rewards without a null check. The pass level is reset or advanced only while the activity
 * is active at server time and not fully claimed. Claiming the last unclaimed group stamps a
 * finish time, which then replaces the configured end time.
 */
package activity;

import app.activity.ActivityManager;
import app.activity.BaseActivity;
import com.badlogic.gdx.utils.Array;
import app.json.SceneUtils;
import app.prefs.BooleanPref;
import app.prefs.IntPref;
import app.prefs.KeyedBooleanPref;
import app.prefs.LongPref;
import app.ranking.ActiveConfigs;
import app.util2.Log;
import com.badlogic.gdx.data.RewardGroup;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import servertime.ServerTime;

public class WinStreakActivity extends BaseActivity<WinStreakActivity> {
    private Array<RewardGroup> rewards;

    /**
     * Holds the server time of the claim that completed every group; 0 means not all are claimed
     * yet.
     */
    private LongPref claimAllTimer = new LongPref(keyPrefix + "ClaimAllET", store);

    /**
     * Stores one boolean per reward level, keyed by that group's from value.
     */
    private KeyedBooleanPref claimStore = new KeyedBooleanPref(keyPrefix + "Claim_", store);

    private IntPref passLevel = new IntPref(keyPrefix + "PassLv", store);
    private IntPref hintPassLevel = new IntPref(keyPrefix + "HintPassLv", store);
    private BooleanPref startShowMv = new BooleanPref(keyPrefix + "StartShowMvDown", store);

    public WinStreakActivity(ActivityManager<WinStreakActivity> activityManager, ActiveConfigs configs) {
        super(activityManager, configs);
    }

    @Override
    public long getEndTime() {
        // After every reward is claimed, the activity ends at the moment of the final claim
        // instead of the configured end.
        if (claimAllTimer.getValue() > 0) {
            return claimAllTimer.getValue();
        } else {
            return super.getEndTime();
        }
    }

    @Override
    protected void loadData(String jsonStr) {
        loaded = false;
        // An empty payload leaves rewards and outTime untouched and loaded false.
        if (SceneUtils.isNullOrEmpty(jsonStr)) return;
        Log.trace("AMNetWinStreak", "parseSet:" + jsonStr);
        // Accepts both a full JSON object and bare key-value text, wrapping the latter in braces
        // so it parses as an object.
        String param = jsonStr.startsWith("{") ? jsonStr : "{" + jsonStr + "}";
        JsonObject jsonObject = JsonParser.parseString(param).getAsJsonObject();
        JsonElement rewardElement = jsonObject.get("Rewards");
        if (rewardElement != null) {
            String rewardsStr = rewardElement.getAsString();
            if (!SceneUtils.isNullOrEmpty(rewardsStr)) {
                // loaded turns true only when this parse returns a non-null array; a missing or
                // empty Rewards entry leaves it false.
                rewards = RewardGroup.parseGroups(rewardsStr, ";", ",", "_");
                if (rewards != null) {
                    loaded = true;
                }
                Log.trace("AMNetWinStreak", "解析奖励:" + rewards);
            }
        }
        // Set for every non-empty payload, even one without rewards.
        outTime = config.endTime;
    }

    public void resetPassLevel() {
        if (!isActiveAt(ServerTime.now())) return;
        if (isAllClaimed()) return;
        passLevel.setValue(0);
    }

    public void advancePassLevel() {
        if (!isActiveAt(ServerTime.now())) return;
        if (isAllClaimed()) return;
        // peek returns the last group, so its from level caps the pass level: with a last group
        // from 5, a level of 5 stays at 5.
        if (passLevel.getValue() >= rewards.peek().from) return;
        passLevel.increment(1);
    }

    public Array<RewardGroup> getRewards() {
        return rewards;
    }

    public IntPref getHintPassLevel() {
        return hintPassLevel;
    }

    public BooleanPref getStartShowMv() {
        return startShowMv;
    }

    public IntPref getPassLevel() {
        return passLevel;
    }

    public void initTimers() {
        long currentTime = ServerTime.now();
        // An unset start time on an activity that has already ended is skipped, so nothing is
        // stored for it.
        if (startTime.getValue() == 0) {
            if (config.endTime < currentTime) {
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

    public boolean isClaimed(int level) {
        return claimStore.getValue(level);
    }

    /**
     * An empty reward list counts as all claimed.
     */
    public boolean isAllClaimed() {
        for (RewardGroup c : rewards) {
            if (!isClaimed(c.from)) return false;
        }
        return true;
    }

    public boolean hasClaimable() {
        var currentLevel = passLevel.getValue();
        for (RewardGroup c : rewards) {
            // Stops at the first group above the current level, so groups are expected in
            // ascending from order: with groups 1, 3, 5, level 3 and only 1 claimed, group 3
            // yields true.
            if (currentLevel < c.from) break;
            if (isClaimed(c.from)) continue;
            return true;
        }
        return false;
    }

    public void claim(int level) {
        claimStore.setValue(level, true);
        // This is the only place the finish time is set, so getEndTime switches over right after
        // the final claim.
        if (isAllClaimed())
            claimAllTimer.setValue(ServerTime.now());
    }
}
