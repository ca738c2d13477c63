/*
 * Adds ranking state to persisted activity data. Last rank, a rank-claimed flag and a room id are
 * stored under the activity's key prefix. A reward-group table maps a rank to its group through
 * inclusive from/to ranges.
 */
package app.activity;

import com.badlogic.gdx.data.RewardGroup;

import app.json.TimeUtil2;
import app.prefs.BooleanPref;
import app.prefs.IntPref;
import app.ranking.ActiveConfigs;

public abstract class RankedActivity<T extends ActivityData> extends BaseActivity<T>
{

    protected RewardGroup[] rewards;
    protected IntPref lastRank;
    protected BooleanPref rankClaimed;
    protected IntPref roomStore;
    protected int rankCursor;

    public RankedActivity(ActivityManager<T> m, ActiveConfigs config)
    {
        super(m, config);
        lastRank = new IntPref(keyPrefix + "LRank", store);
        rankClaimed = new BooleanPref(keyPrefix + "isClaimRank", store);
        roomStore = new IntPref(keyPrefix + "roomId", store);
    }

    public int getRank()
    {
        return lastRank.getValue();
    }

    public RewardGroup getRankForLevel(int levelId)
    {
        // The bound check uses the last group's upper bound, so groups must be in ascending order.
        // Example: groups 1-1, 2-3 and 4-10 give the second group for rank 3 and null for rank 11
        // or 0.
        if (rewards == null || rewards.length < 1 || levelId < 1 || levelId > rewards[rewards.length - 1].to)
        {
            return null;
        }
        for (int i = 0; i < rewards.length; i++)
        {
            if (levelId >= rewards[i].from && levelId <= rewards[i].to)
            {
                return rewards[i];
            }
        }
        return null;
    }

    public int getRoomId()
    {
        return roomStore.getValue();
    }

    public RewardGroup getCurrentRankData()
    {
        // A stored rank below 1 yields null.
        return getRankForLevel(getRank());
    }


    public void setRanks(RewardGroup[] ranks)
    {
        rewards = ranks;
        // Groups with more than one entry get multipliers 4, 3, 2, then 1 for all later ones, in
        // array order. Single-entry groups are skipped and use no step.
        int multiple = 4;
        for (int i = 0; i < ranks.length; i++)
        {
            if (ranks[i].size() > 1)
            {
                ranks[i].setMultiplier(multiple);
                if (multiple > 1)
                {
                    multiple--;
                }
            }
        }
    }


    public boolean isRankClaimed()
    {
        return rankClaimed.getValue();
    }

    public boolean canClaimRank()
    {
        long current = TimeUtil2.now();
        // Claimable once the start hint was shown, the end time has passed by TimeUtil2.now, and
        // the end hint is unset; rankClaimed is not consulted here.
        return isHintStarted() && getEndTime() <= current && !isHintEnded();
    }


    public void markRankClaimed()
    {
        rankClaimed.setValue(true);
    }

    public void setRank(int rank)
    {
        lastRank.setValue(rank);
    }

    public void setRoomId(int newId)
    {
        roomStore.setValue(newId);
    }
}
