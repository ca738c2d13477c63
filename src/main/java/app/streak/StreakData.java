package app.streak;

import app.activity.ActivityManager;
import app.activity.TimedActivity;
import app.prefs.IntPref;

/**
 * Data of the local win-streak (windmill) activity: the count of levels won in a row, kept under
 * the activity's keys. Each threshold the streak has reached gives one windmill in the next level.
 */
public abstract class StreakData extends TimedActivity<StreakData> {
    private final IntPref streakCounter = new IntPref(keyPrefix + "Streak", store);

    public StreakData(ActivityManager<StreakData> manager, int activeId, long outTime, long endTime) {
        super(manager, activeId, outTime);
        this.endTime = endTime;
    }

    public abstract int[] getThresholds();

    public abstract boolean isPermanent();

    /** Local data: no server version. */
    @Override
    public int getDataVersion() {
        return 0;
    }

    @Override
    protected void appendExtra(StringBuilder sb) {
        sb.append(" streak:").append(streakCounter.getValue());
    }

    public IntPref getStreakCounter() {
        return streakCounter;
    }

    /** How many thresholds the streak has reached: the windmills the next level gets. */
    public int getRewardCount() {
        int count = 0;
        for (int threshold : getThresholds()) {
            if (streakCounter.getValue() >= threshold) count++;
        }
        return count;
    }

    /** The reward count as the windmill panel shows it (steps of the progress bar). */
    public int getProgress() {
        return getRewardCount();
    }

    /** The reward count, at most max (the number of windmill icons). */
    public int getCount(int max) {
        return Math.min(getRewardCount(), max);
    }
}
