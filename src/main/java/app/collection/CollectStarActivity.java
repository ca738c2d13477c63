/*
 * Runs a local, time-limited star collection event. The constructor restores the event from the
 * saved local string, or builds a group-0 placeholder. restart and restartDefault write a fresh
 * "group;start;end" string to localStore and netStore and rebuild activeData; parseData reads that
 * string back. handleEvent turns each level result into a star count, adds it to the event
 * counter, then collects rewards. The static "COLLECTSTAR" preferences store is shared by every
 * instance and every StarActivity built here.
 */
package app.collection;

import app.activity.LocalActivityManager;
import app.game.GameSession;
import app.json.ArrayParser;
import registry.ActivityRegistry;
import app.registry.ActivityType;
import app.util2.Log;
import com.badlogic.gdx.data.LevelSettings;
import com.badlogic.gdx.Preferences;
import java.util.Calendar;
import collect.StarActivity;

public class CollectStarActivity extends LocalActivityManager<StarActivity> {
    /**
     * Static, so every CollectStarActivity instance and its data objects use the same preferences.
     */
    private final static Preferences collectStore = ActivityRegistry.getStore("COLLECTSTAR");

    public CollectStarActivity() {
        super("活动 收集星星", "COLLECTSTAR", "ACCT", "STAR", 21);
        if (!app.json.SceneUtils.isNullOrEmpty(localStore.getValue())) {
            activeData = parseData(localStore.getValue());
        } else {
            activeData = new StarActivity(this, 0, 0, 0, collectStore);
        }
    }


    @Override
    public ActivityType getPanel() {
        return ActivityType.LocalCollectStar;
    }

    @Override
    public void reset() {

    }

    @Override
    protected void onDataUpdated() {

    }

    @Override
    public void handleEvent(GameSession settlementService, boolean levelJustComplete, LevelSettings levelSettings) {
        super.handleEvent(settlementService, levelJustComplete, levelSettings);
        // Counting needs the event data to exist and be active, and the level id not to be 21;
        // unlike the red-ball event, it does not require levelSettings.b.
        if (activeData != null && activeData.isActive() && settlementService.level.levelId != 21) {
            int count;

            // When b is true, the full value of a is counted.
            if (levelSettings.b) {
                count = levelSettings.a;
            }
            else {
                // Otherwise only the excess of a over e counts: a=5 and e=3 give 2, while a=2 and
                // e=3 give 0 rather than a negative number.
                count = levelSettings.a > levelSettings.e ? levelSettings.a - levelSettings.e : 0;
            }
            this.activeData.getCountCounter().increment(count);
            this.activeData.collectRewards();
        }

    }

    @Override
    public boolean isAvailable() {
        return super.isAvailable() && activeData.isActive();
    }

    public void clearStore() {
        collectStore.clear();
        collectStore.flush();
    }

    public void restart(int day) {
        if (null != activeData) {
            // clear old data
            activeData.clearBatch();
        }

        // Example: day 2 gives 48 hours from now.
        int hour = day * 24;
        Calendar c = Calendar.getInstance();
        c.add(Calendar.HOUR, hour);
        // Written as "1;startMillis;endMillis" to both stores, which is the format parseData
        // expects.
        localStore.setValue("1;" + System.currentTimeMillis() + ";" + c.getTimeInMillis());
        netStore.setValue("1;" + System.currentTimeMillis() + ";" + c.getTimeInMillis());
        // update activity data
        activeData = new StarActivity(this, 1, c.getTimeInMillis(), System.currentTimeMillis(), collectStore);
    }

    // 以当前时间创建此任务 持续 24 小时
    public void restartDefault() {
        // Does the same steps as restart(1).
        if (null != activeData) {
            // clear old data
            activeData.clearBatch();
        }

        int hour = 24;
        Calendar c = Calendar.getInstance();
        c.add(Calendar.HOUR, hour);
        localStore.setValue("1;" + System.currentTimeMillis() + ";" + c.getTimeInMillis());
        netStore.setValue("1;" + System.currentTimeMillis() + ";" + c.getTimeInMillis());
        // update activity data
        activeData = new StarActivity(this, 1, c.getTimeInMillis(), System.currentTimeMillis(), collectStore);
    }

    @Override
    protected StarActivity parseData(String input) {
        Log.trace("活动 收集星星", "解析活动数据:", input.split(";"));
        String[] data = input.split(";");
        // obtain activity group
        int group = ArrayParser.getInt(data, 0, 0);
        // unknown activity group
        if (group < 1) {
            // A group below 1 returns null, and the null check in handleEvent then skips counting.
            Log.trace("活动 收集星星", "解析活动数据失败[", input, "]");
            return null;
        }
        // A string with fewer than three fields throws ArrayIndexOutOfBoundsException, and
        // non-numeric times throw NumberFormatException.
        long startTime = Long.parseLong(data[1]);
        long endTime = Long.parseLong(data[2]);
        // The end time is passed before the start time, matching the order used in restart.
        return new StarActivity(this, group, endTime, startTime, collectStore);
    }

}
