/*
 * Persisted-activity base built from a bare id and expiry instead of a config. It uses the same
 * prefix, start-time and start/end hint keys as BaseActivity and the same active-window rule. It
 * has no loading step and leaves getDataVersion to subclasses. Its toString shows the expiry
 * rather than start and end.
 */
package app.activity;

import com.badlogic.gdx.Preferences;

import com.badlogic.gdx.utils.Array;
import app.json.TimeUtil2;
import app.prefs.BooleanPref;
import app.prefs.LongPref;

public abstract class TimedActivity<T extends ActivityData> implements ActivityData
{
    protected Preferences store = BaseActivityManager.DefaultStore();
    protected long outTime;
    protected final ActivityManager<T> manager;
    protected final int activeId;
    protected final String keyPrefix;
    protected final LongPref startStore;
    protected final BooleanPref hintStartStore;
    protected final BooleanPref hintEndStore;
    protected long endTime;


    public TimedActivity(ActivityManager<T> m, int activeId, long outTime)
    {
        this.manager = m;
        this.activeId = activeId;
        this.outTime = outTime;
        // Same prefix format as BaseActivity, so both kinds under one manager and id share
        // preference keys.
        this.keyPrefix = m.getKeyPrefix() + "_" + activeId + "_";
        this.startStore = new LongPref(keyPrefix + "ST", store);
        this.hintStartStore = new BooleanPref(keyPrefix + "HINT_S", store);
        this.hintEndStore = new BooleanPref(keyPrefix + "HINT_E", store);
    }

    @Override
    public int getId()
    {
        return activeId;
    }

    @Override
    public void clearData()
    {
        // Two passes: keys are gathered, then removed, so the iterated key set is not modified;
        // flush persists the removals.
        Array<String> keys = new Array<>(8);
        for (String key : store.get().keySet())
        {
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
        // With no stored start and no start hint, the activity is active until outTime. Otherwise
        // the window is start <= time < endTime; with start 100 and end 200, time 200 is already
        // outside.
        if (startStore.getValue() == 0 && outTime > time && !isHintStarted())
        {
            return true;
        }
        return getStartTime() <= time && time < getEndTime();
    }


    @Override
    public void setHintEnded()
    {
        hintEndStore.setValue(true);
    }

    @Override
    public boolean isHintEnded()
    {
        return hintEndStore.getValue();
    }

    @Override
    public long getOutTime()
    {
        return outTime;
    }

    @Override
    public long getEndTime()
    {
        // Only subclasses can assign endTime; until they do, it holds the default 0.
        return endTime;
    }

    public boolean isHintStarted()
    {
        return hintStartStore.getValue();
    }

    public long getStartTime()
    {
        return startStore.getValue();
    }

    /**
     * Called by toString between the expiry and the closing brace.
     */
    protected abstract void appendExtra(StringBuilder sb);

    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder(("[" + manager.getKeyPrefix() + "]{"));
        sb.append(" id:");
        sb.append(activeId);
        sb.append(" outTime:");
        sb.append(TimeUtil2.formatTime(outTime));
        appendExtra(sb);
        sb.append("}");
        return sb.toString();
    }
}
