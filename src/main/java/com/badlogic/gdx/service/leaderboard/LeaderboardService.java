/*
 * Keeps a shared in-memory list of leaderboard players that is fetched from the server, cached in
 * a local file and merged with the local user. A listener registered when the class loads uploads
 * the player's progress level and total stars on every config signal from GameEvents. readRandData
 * sends the stored data version with its fetch. A body with "ret" makes the code reload the list
 * from the local cache file. Otherwise the body supplies a new rank, version and player list. Each
 * callback body is posted to the application thread with Gdx.app.postRunnable, so the list and
 * preferences change on that thread.
 */
package com.badlogic.gdx.service.leaderboard;

import app.audio.LevelManager;
import app.bootstrap.GameEvents;
import app.json.SceneUtils;
import app.leaderboard.LeaderboardPlayer;
import app.network.ApiResult;
import app.network.Callback;
import app.network.RequestError;
import app.persistence.LeaderboardPreferences;
import app.persistence.WebRequestPreferences;
import app.util2.Log;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.data.LevelSettings;
import com.badlogic.gdx.service.DebugService;
import com.badlogic.gdx.service.ProfileService;
import com.badlogic.gdx.service.WebRequestService;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import util.events.ValueListener;
import util.events.VoidListener;

public class LeaderboardService {
    public static final String TAG = "LeaderboardService";

    /**
     * Replaced by a new list, not cleared, in the "ret" branch, so a reference taken earlier from
     * getLeaderboardPlayers can go stale.
     */
    public static List<LeaderboardPlayer> leaderboardPlayers = new ArrayList<>();

    private LeaderboardService() {
    }

    static {
        // Runs once, when the class is first loaded; before that no config signal causes an
        // upload.
        GameEvents.configSignal.add((ValueListener<LevelSettings>) settings -> uploadRankData());
    }

    public static List<LeaderboardPlayer> getLeaderboardPlayers() {
        return leaderboardPlayers;
    }

    /**
     * Built fresh on each call from preferences and profile data; ranking is the last rank stored
     * from a server "p" field.
     */
    public static LeaderboardPlayer getThisLeaderboardPlayer() {
        return new LeaderboardPlayer(WebRequestPreferences.uidPref.getValue(), LeaderboardPreferences.rankingPref.getValue(), ProfileService.getAvatarId(), LevelManager.getProgressLevel(), LevelManager.getTotalStars(), ProfileService.getName());
    }

    /**
     * Empty; calling it loads the class, which runs the static block and registers the upload
     * listener.
     */
    public static void init() {
    }

    public static boolean isAvailable() {
        // Debug mode unlocks the leaderboard regardless of level progress.
        if (DebugService.getDebug().isEnabled()) return true;
        return LevelManager.isLevelPassed(LeaderboardConfigsService.AVAILABLE_LEVEL);
    }

    public static boolean isUserInLeaderboard() {
        LeaderboardPlayer thisLeaderboardPlayer = getThisLeaderboardPlayer();

        // Matches on ranking, not uid, so this is true whenever some entry holds the same rank as
        // the stored one.
        return leaderboardPlayers.stream().anyMatch(l -> thisLeaderboardPlayer.ranking == l.ranking);
    }

    public static void readRandData() {
        readRandData(null, null);
    }

    private static void trySyncLocalUserLeaderboardPlayer() {
        // The list is left untouched unless the user's stored rank already appears in it.
        if (!isUserInLeaderboard()) return;
        LeaderboardPlayer thisLeaderboardPlayer = getThisLeaderboardPlayer();

        // Drops any entry with the user's uid before adding the fresh snapshot, so the user is
        // listed once.
        leaderboardPlayers.removeIf(l -> l.uid == thisLeaderboardPlayer.uid);
        leaderboardPlayers.add(thisLeaderboardPlayer);

        // Ascending by rank: ranks 5, 2, 9 end up ordered 2, 5, 9.
        Collections.sort(leaderboardPlayers, (o1, o2) -> {
            int p1 = o1.ranking;
            int p2 = o2.ranking;
            if (p1 < p2) {
                return -1;
            } else if (p1 > p2) {
                return 1;
            } else {
                return 0;
            }
        });
        // Persisted only on this path, where the user was found and merged.
        LeaderboardPreferences.saveLeaderboardPlayers(leaderboardPlayers);
    }

    public static void uploadRankData() {
        // Score array is progress level then total stars; the null callback means the result is
        // not handled.
        WebRequestService.WEB_REQUEST.sendRankScores(LeaderboardConfigsService.SERVICE_ID, 0, new int[] {LevelManager.getProgressLevel(), LevelManager.getTotalStars()}, null);
    }

    public static void readRandData(VoidListener onSuccess, VoidListener onFailure) {
        // Passing the stored data version lets the server reply with "ret" when the local cache is
        // current.
        WebRequestService.WEB_REQUEST.fetch(LeaderboardConfigsService.SERVICE_ID, 0, 1, 1000, LeaderboardPreferences.dataVersionPref.getValue(), new Callback<ApiResult>() {
            @Override
            public void onSuccess(ApiResult result) {
                Gdx.app.postRunnable(() -> {
                    String s = result.getMessage();
                    // A missing message counts as failure, and the list stays as it was.
                    if (s == null) {
                        Log.trace(TAG, "排行榜数据 服务端返回空.");
                        if (onFailure != null) onFailure.invoke();
                        return;
                    }

                    // The message is parsed as a JSON object; the remaining branches read fields
                    // from it.
                    JsonObject body = JsonParser.parseString(s).getAsJsonObject();
                    if (body.has("ret")){
                        try {
                            // Any exception here, such as a missing file or bad JSON, falls back
                            // to an empty list.
                            String json = Gdx.files.local("persistence/leaderboard/leaderboardPlayers.json").readString("UTF-8");
                            leaderboardPlayers = SceneUtils.gson.fromJson(json, TypeToken.getParameterized(ArrayList.class, LeaderboardPlayer.class).getType());
                        } catch (Exception e) {
                            Log.trace(TAG, "本地不存在排行榜数据，初始化空缓存");
                            leaderboardPlayers = new ArrayList<>();
                        }
                        trySyncLocalUserLeaderboardPlayer();
                        Log.trace(TAG, "排行榜数据已验证, 本地数据版本与服务器一致");
                        if (onSuccess != null) onSuccess.invoke();
                        return;
                    }
                    JsonElement p = body.get("p");
                    if (p != null) {
                        //用户排名
                        int ranking = p.getAsInt();
                        // This rank drives getThisLeaderboardPlayer and therefore
                        // isUserInLeaderboard.
                        LeaderboardPreferences.rankingPref.setValue(ranking);
                    }
                    JsonElement v = body.get("v");
                    if (v != null) {
                        //排行榜版本
                        int dataVersion = v.getAsInt();
                        // Stored so the next fetch sends this version.
                        LeaderboardPreferences.dataVersionPref.setValue(dataVersion);
                    }
                    JsonElement r = body.get("r");
                    // Cleared even when "r" is absent, leaving an empty list.
                    leaderboardPlayers.clear();

                    if (r != null) {
                        JsonArray players = r.getAsJsonArray();
                        for (JsonElement player : players) {
                            String playerStr = player.getAsString();
                            // Each array element is a string that LeaderboardPlayer.parse turns
                            // into a player.
                            leaderboardPlayers.add(LeaderboardPlayer.parse(playerStr));
                        }
                    }
                    trySyncLocalUserLeaderboardPlayer();
                    // Saved again here because trySyncLocalUserLeaderboardPlayer saves only when
                    // the user is in the list.
                    LeaderboardPreferences.saveLeaderboardPlayers(leaderboardPlayers);
                    Log.trace(TAG, "排行榜数据已同步, 获取服务器数据");
                    if (onSuccess != null) onSuccess.invoke();
                });
            }

            @Override
            public void onFail(Throwable t) {
                Gdx.app.postRunnable(() -> {
                    Log.trace(TAG, "排行榜数据 网络失败:", t);
                    if (onFailure != null) onFailure.invoke();
                });
            }

            @Override
            public void onError(RequestError requestError) {
                Gdx.app.postRunnable(() -> {
                    Log.trace(TAG, "排行榜数据 网络Error:", requestError);
                    if (onFailure != null) onFailure.invoke();
                });
            }

            // Cancellation is reported to the caller the same way as a failure.
            public void onCancel() {
                Gdx.app.postRunnable(() -> {
                    if (onFailure != null) onFailure.invoke();
                });
            }
        });
    }
}
