/*
 * Base for persisted activity data built from an ActiveConfigs, which supplies the id, expiry
 * (outTime), data version and raw dataSet. Each instance derives a key prefix from the manager's
 * prefix and the id. It keeps start time and start and end hint flags as preferences under that
 * prefix in the local store. endTime is not assigned in this class, so subclasses decide it.
 */
package app.activity;

import com.badlogic.gdx.Preferences;

import com.badlogic.gdx.utils.Array;
import app.json.TimeUtil2;
import app.prefs.BooleanPref;
import app.prefs.LongPref;
import app.ranking.ActiveConfigs;
import servertime.ServerTime;

public abstract class BaseActivity<T extends ActivityData> implements ActivityData
{

    protected Preferences store = BaseActivityManager.DefaultStore();
    protected long outTime;
    protected ActiveConfigs config;
    protected final ActivityManager<T> manager;
    protected final int activeId;
    protected final String keyPrefix;
    protected final LongPref startTime;
    protected final BooleanPref hintStart;
    protected final BooleanPref hintEnd;
    protected boolean loaded;
    protected long endTime;

    public BaseActivity(ActivityManager<T> m, ActiveConfigs config)
    {
        this.config = config;
        this.manager = m;
        this.activeId = config.activeId;
        // Example: prefix "RANK" and id 7 give "RANK_7_", so keys "RANK_7_ST", "RANK_7_HINT_S" and
        // "RANK_7_HINT_E".
        this.keyPrefix = m.getKeyPrefix() + "_" + activeId + "_";
        this.startTime = new LongPref(keyPrefix + "ST", store);
        this.hintStart = new BooleanPref(keyPrefix + "HINT_S", store);
        this.hintEnd = new BooleanPref(keyPrefix + "HINT_E", store);
        this.outTime = config.endTime;
        // Runs inside the super constructor, before subclass field initializers, so a subclass
        // loadData cannot rely on them.
        loadData(config.dataSet);
    }

    @Override
    public int getId()
    {
        return activeId;
    }

    protected abstract void loadData(String data);


    @Override
    public void clearData()
    {
        // Matching keys are collected first and removed in a second pass, so the store's key set
        // is not changed while it is iterated; flush persists the removals.
        Array<String> keys = new Array<>(8);
        for (String key : store.get().keySet())
        {
            // The trailing underscore in the prefix keeps id 7 from clearing keys of id 70.
            if (key.startsWith(keyPrefix))
            {
                keys.add(key);
            }
        }
        for (String key : keys)
        {
            store.remove(key);
        }
        store.flush();
        keys.clear();
    }

    @Override
    public boolean isActiveAt(long time)
    {
        // The first branch applies while no start time is stored and the start hint is unseen. It
        // counts as active until outTime: start 0, outTime 500, time 300 gives true. Otherwise the
        // window is startTime <= time < endTime.
        if (startTime.getValue() == 0 && outTime > time && !isHintStarted())
        {
            return true;
        }
        return getStartTime() <= time && time < getEndTime();
    }

    @Override
    public int getDataVersion()
    {
        return config.dataVersion;
    }

    @Override
    public void setHintEnded()
    {
        hintEnd.setValue(true);
    }

    @Override
    public boolean isHintEnded()
    {
        return hintEnd.getValue();
    }

    @Override
    public long getOutTime()
    {
        return outTime;
    }

    @Override
    public long getEndTime()
    {
        return endTime;
    }

    protected void appendExtra(StringBuilder sb)
    {

    }

    public boolean isLoaded()
    {
        return loaded;
    }

    public boolean isHintStarted()
    {
        return hintStart.getValue();
    }

    public boolean isActiveNow()
    {
        // A shown start hint makes the first branch of isActiveAt false, so only the start/end
        // window decides.
        return isHintStarted() && isActiveAt(ServerTime.now());
    }

    public void setHintStarted()
    {
        hintStart.setValue(true);
    }

    public long getStartTime()
    {
        return startTime.getValue();
    }

    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder(("[" + manager.getKeyPrefix() + "]{"));
        sb.append(" id:");
        sb.append(activeId);
        sb.append(" start:");
        sb.append(TimeUtil2.formatTime(getStartTime()));
        sb.append(" end:");
        sb.append(TimeUtil2.formatTime(getEndTime()));
        appendExtra(sb);
        sb.append("}");
        return sb.toString();
    }
}
