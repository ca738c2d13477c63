/*
 * Keeps leaderboard values in LeaderboardPreferences.xml: a data version, the player's ranking and
 * whether the rename prompt was displayed. It also writes the player list as JSON to a local file.
 */
package app.persistence;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

import java.util.List;

import app.json.SceneUtils;
import app.leaderboard.LeaderboardPlayer;
import app.platform2.PrefCache;
import app.prefs.BooleanPref;
import app.prefs.IntPref;

public class LeaderboardPreferences {

    private static final Preferences prefs = PrefCache.getPrefs(
            "LeaderboardPreferences.xml", false);

    public static final IntPref dataVersionPref =
            new IntPref("dataVersion", prefs);
    public static final IntPref rankingPref =
            new IntPref("ranking", prefs);
    public static final BooleanPref isRenameDisplayedPref =
            new BooleanPref("isRenameDisplayed", prefs);

    public static void saveLeaderboardPlayers(List<LeaderboardPlayer> players) {
        String json = SceneUtils.gson.toJson(players);
        // Overwrites the file with the full list on each call rather than appending.
        Gdx.files.local("persistence/leaderboard/leaderboardPlayers.json")
                .writeString(json, false, "UTF-8");
    }
}
