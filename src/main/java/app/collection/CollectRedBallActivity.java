/*
 * Runs a local, time-limited red-ball collection event. The constructor restores the event from
 * the saved local string, or builds a placeholder with group 0. restart writes a fresh
 * "group;start;end" string to both localStore and netStore and rebuilds activeData; parseData
 * reads that same string back. handleEvent adds each finished level's collected count to the event
 * counter and then collects rewards. Every RedBallActivity built here shares the "COLLECTREDBALL"
 * preferences store.
 */
package app.collection;

import app.activity.LocalActivityManager;
import app.audio.LevelManager;
import app.game.GameSession;
import app.model.Level;
import app.ranking.ActiveConfigs;
import registry.ActivityRegistry;
import app.registry.ActivityType;
import app.util2.Log;
import app.json.ArrayParser;
import app.json.SceneUtils;
import collect.RedBallActivity;
import com.badlogic.gdx.data.LevelSettings;
import com.badlogic.gdx.Preferences;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

public class CollectRedBallActivity extends LocalActivityManager<RedBallActivity> {
    /**
     * Preferences handed to every RedBallActivity built here; clearStore empties and flushes it.
     */
    final Preferences store = ActivityRegistry.getStore("COLLECTREDBALL");
    /**
     * Count added by the most recent handleEvent; it is reset to 0 at the start of each call, so a
     * skipped event leaves 0 rather than the previous level's value.
     */
    private int collectedCount = 0;

    public CollectRedBallActivity() {
        super("活动 收集红球", "COLLECTREDBALL", "ACRB", "REDBALL", 21);
        if (!SceneUtils.isNullOrEmpty(localStore.getValue())) {
            activeData = parseData(localStore.getValue());
        } else {
            // Group 0 with zero times, the same group value that parseData treats as no running
            // event.
            activeData = new RedBallActivity(this, 0, 0, 0, store);
        }
    }

    /**
     * True only when something was collected and the level is not yet passed; for example, count 3
     * on an unpassed level gives true, while count 0 always gives false.
     */
    public static boolean canCollect(int collectedCount, Level level) {
        return collectedCount > 0 && !LevelManager.isLevelPassed(level.levelId);
    }

    @Override
    public void updateConfig(ActiveConfigs config) {

    }

    @Override
    public ActivityType getPanel() {
        return ActivityType.LocalCollectRedBall;
    }

    @Override
    public void reset() {

    }

    @Override
    protected void onDataUpdated() {

    }

    @Override
    public void handleEvent(GameSession settlementService, boolean levelJustComplete, LevelSettings levelSettings) {
        // Base handling runs before the counter update.
        super.handleEvent(settlementService, levelJustComplete, levelSettings);
        collectedCount = 0;
        // Counting needs four things: the event data exists, it is active, levelSettings.b is
        // true, and the level id is not 21.
        if (activeData != null && activeData.isActive() && levelSettings.b && settlementService.level.levelId != 21) {
            collectedCount = settlementService.counters.collected;
            this.activeData.getCountCounter().increment(collectedCount);
            this.activeData.collectRewards();
        }
    }

    @Override
    public boolean isAvailable() {
        return super.isAvailable() && activeData.isActive();
    }

    public void clearStore() {
        store.clear();
        store.flush();
    }

    public void restart(int rank) {
        if (null != activeData) {
            // clear old data
            activeData.clearBatch();
        }

        // Days become hours, so rank 3 gives 72; the value is then cast to int for Calendar.add.
        long time = TimeUnit.DAYS.toHours(rank);
        int hour = (int) time;


        Calendar c = Calendar.getInstance();
        c.add(Calendar.HOUR, hour);
        // Saved format is "group;startMillis;endMillis" with group fixed at 1; the same string
        // goes to netStore, and parseData splits it back apart.
        localStore.setValue("1;" + System.currentTimeMillis() + ";" + c.getTimeInMillis());
        netStore.setValue("1;" + System.currentTimeMillis() + ";" + c.getTimeInMillis());
        // update activity data
        activeData = new RedBallActivity(this, 1, c.getTimeInMillis(), System.currentTimeMillis(), store);
    }

    @Override
    protected RedBallActivity parseData(String input) {
        Log.trace("活动 收集红球", "解析活动数据:", input.split(";"));
        String[] data = input.split(";");
        // obtain activity group
        int group = ArrayParser.getInt(data, 0, 0);
        // unknown activity group
        if (group < 1) {
            // A null return leaves activeData null, and the null check in handleEvent then skips
            // counting.
            Log.trace("活动 收集红球", "解析活动数据失败[", input, "]");
            return null;
        }
        // Fields 1 and 2 must be present and numeric: a shorter string throws
        // ArrayIndexOutOfBoundsException, and non-numeric text throws NumberFormatException.
        long startTime = Long.parseLong(data[1]);
        long endTime = Long.parseLong(data[2]);
        // The constructor takes the end time before the start time, the same order restart passes
        // them in.
        return new RedBallActivity(this, group, endTime, startTime, store);
    }
}
