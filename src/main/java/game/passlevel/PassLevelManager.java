/*
 * Tracks a points-based level pass. A lazily built singleton reads reward tiers from a text config
 * and keeps earned points and per-tier claim flags in a preferences store. From these it derives
 * two flags. The constructor binds the preference entries before load() so that refreshState() can
 * read points and claims. addPoint() then raises the points and recomputes the flags, and
 * hasClaimable() combines them with a level-progress check.
 */
package game.passlevel;

import app.audio.LevelManager;
import app.audio.ResourceManager;

import app.prefs.IntPref;
import app.prefs.KeyedBooleanPref;

import com.badlogic.gdx.Preferences;

import app.util2.Log;

import com.badlogic.gdx.utils.Array;

import app.config.reward.LevelPassReward;

public class PassLevelManager {
    public static int passCount;
    public static boolean passEnabled;
    private static PassLevelManager instance;
    Array<LevelPassReward> levels = new Array<>();
    Preferences config;
    IntPref pointValue;
    KeyedBooleanPref claimed;
    IntPref hintId;
    boolean hasUnlockable;
    boolean allRewardsClaimed;

    private PassLevelManager() {
        // The preferences must be resolved first, because the three entries below and the
        // refreshState call inside load all read from them.
        config = com.badlogic.gdx.data.DataCache.resolve("PassLv");
        pointValue = new IntPref("Point", config);
        claimed = new KeyedBooleanPref("Cm_", config);
        hintId = new IntPref("HintID", config);
        load();
    }

    private boolean hasClaimableReward() {
        return LevelManager.isLevelPassed(5) && !levels.isEmpty() && !allRewardsClaimed;
    }

    private static PassLevelManager getInstance() {
        if (instance == null) {
            instance = new PassLevelManager();
        }
        return instance;
    }

    public static boolean hasClaimable() {
        return getInstance().hasClaimableReward();
    }

    private void load() {
        String source = ResourceManager.readFile("conf/passlevel.txt").readString();
        // Lines are split only on CRLF pairs. Blank lines and lines starting with # are skipped
        // below, and each parsed tier receives the previous tier's level (0 for the first) as
        // context.
        String[] lines = source.split("\r\n");
        levels.clear();
        Log.trace("LevelPassM", "载入配置... lines:", lines.length);
        int level = 0;
        for (String line : lines) {
            if (line.trim().isEmpty() || line.startsWith("#")) {
                continue;
            }
            LevelPassReward levelPassReward = LevelPassReward.parse(line, level);
            if (levelPassReward != null) {
                levels.add(levelPassReward);
                level = levelPassReward.level;
            }
        }
        refreshState();
        Log.trace("LevelPassM", "奖励数量:", levels.size, " 已领取所有:", allRewardsClaimed);
    }

    public static void addPoint(int point) {
        // The flags are refreshed right after the increment so they reflect the new total.
        getInstance().pointValue.increment(point);
        getInstance().refreshState();
    }

    // 只检查第一个未领取的奖励
    private void refreshState() {
        // Both flags are reset first, so with no rewards the result is nothing unlockable and
        // everything claimed. Example: with tiers 10, 20 and 30, tier 10 claimed and 25 points,
        // the loop stops at 20, sets hasUnlockable since 25 >= 20, and leaves allRewardsClaimed
        // false.
        hasUnlockable = false;
        allRewardsClaimed = true;
        for (LevelPassReward reward : levels) {
            if (claimed.getValue(String.valueOf(reward.level))) {
                continue;
            }
            if (pointValue.getValue() >= reward.level) {
                hasUnlockable = true;
            }
            allRewardsClaimed = false;
            break;
        }
    }
}
