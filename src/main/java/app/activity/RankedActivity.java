package app.activity;

import com.badlogic.gdx.data.d_2;

import app.json.TimeUtil2;
import app.prefs.BooleanPref;
import app.prefs.IntPref;
import app.ranking.ActiveConfigs;

public abstract class RankedActivity<T extends ActivityData> extends BaseActivity<T>
{

    protected d_2[] rewards;
    protected IntPref lastRank;
    protected BooleanPref rankClaimed;
    protected IntPref roomStore;
    protected int rankCursor;

    public RankedActivity(ActivityManager<T> m, ActiveConfigs config)
    {
        // These prefs are created after super(), which already ran loadData, so loadData must not
        // use them.
        super(m, config);
        lastRank = new IntPref(keyPrefix + "LRank", store);
        rankClaimed = new BooleanPref(keyPrefix + "isClaimRank", store);
        roomStore = new IntPref(keyPrefix + "roomId", store);
    }

    public int getRank()
    {
        return lastRank.getValue();
    }

    public d_2 getRankForLevel(int levelId)
    {
        // Null for no rewards, or a levelId below 1 or above the last entry's b. Otherwise returns
        // the first entry with a <= levelId <= b.
        if (rewards == null || rewards.length < 1 || levelId < 1 || levelId > rewards[rewards.length - 1].b)
        {
            return null;
        }
        for (int i = 0; i < rewards.length; i++)
        {
            if (levelId >= rewards[i].a && levelId <= rewards[i].b)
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

    public d_2 getCurrentRankData()
    {
        return getRankForLevel(getRank());
    }


    public void setRanks(d_2[] ranks)
    {
        // Keeps the caller's array and calls k on its entries. Entries with l() > 1 get 4, 3, 2,
        // then 1 for all later ones.
        rewards = ranks;
        int multiple = 4;
        for (int i = 0; i < ranks.length; i++)
        {
            if (ranks[i].l() > 1)
            {
                ranks[i].k(multiple);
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
        long current = TimeUtil2.currentTime();
        // Claimable once the start hint was shown, the end time has been reached and the end hint
        // is not yet marked.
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
