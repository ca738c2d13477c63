/*
 * Tracks failed attempts at a level: a per-session count held in memory and, for the first main
 * level only, a stored count, accumulated play time and the time of the first counted failure.
 * resetOnLevelStart must run when a level begins. It always zeroes the in-memory count, and it
 * wipes the stored values only for a main level that is being played. restoreFailCount can then
 * reload the stored count for the first main level. recordFail raises both counts, but only for
 * attempts of at least ten seconds.
 */
package app.game2;

import app.model.Level;
import app.prefs.IntPref;
import app.prefs.LongPref;

import com.badlogic.gdx.Preferences;

public class LevelFailTracker {

    private IntPref failCountPref;
    private IntPref lvPlayTimePref;
    private LongPref failedTimePref;

    /**
     * In-memory count for the current level. Only restoreFailCount seeds it from storage;
     * otherwise it starts at 0 on each level start.
     */
    private int failCount;

    public LevelFailTracker(Preferences preferences) {
        failCountPref = new IntPref("FailCount", preferences);
        lvPlayTimePref = new IntPref("LvPlayTime", preferences);
        failedTimePref = new LongPref("FailedTime", preferences);
    }

    private void saveFailedTime() {
        failedTimePref.setValue(System.currentTimeMillis());
    }

    public int getFailCount() {
        return failCount;
    }

    public void resetOnLevelStart(Level level, boolean isPlaying) {
        // Cleared on every start, even when the stored values below are left untouched.
        failCount = 0;
        if (level.isMainLevel() && isPlaying) {
            lvPlayTimePref.setValue(0);
            failCountPref.setValue(0);
            // -1 means no failure time is recorded; getFailedTime returns the same value when the
            // key has never been written.
            failedTimePref.setValue(-1L);
        }
    }

    public void restoreFailCount(Level level) {
        if (level.isFirstMainLevel()) {
            failCount = failCountPref.getValue();
        }
    }

    public long getFailedTime() {
        return failedTimePref.getValueOr(-1L);
    }

    public void recordFail(Level level, int playedDurationS) {
        // Attempts shorter than this are not counted as failures.
        if (playedDurationS < 10) {
            return;
        }
        // Example: a 9-second attempt has already returned above without counting; a 10-second
        // attempt raises failCount from 0 to 1.
        failCount++;
        if (level.isFirstMainLevel()) {
            lvPlayTimePref.increment(playedDurationS);
            failCountPref.increment(1);
            // Only the in-memory count moving from 0 to 1 stamps the time. If restoreFailCount
            // loaded a stored count of 2, the next failure makes it 3 and no time is saved.
            if (failCount == 1) {
                saveFailedTime();
            }
        }
    }
}
