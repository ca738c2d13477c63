/*
 * Turns server replies into listener calls: each factory returns a named CallbackTask whose
 * handleResult parses the message with Gson and whose handleFailure reports a failure value.
 * getActives reports 0 with null for no data and -1 for failure, uploadRankScore reports -1 for
 * any failure, and getRank reports null. parseActive and parseRank build ActiveConfigs and
 * UserRankCollection from JSON, and any exception inside a handler becomes the failure value.
 */
package app.webapi;

import app.json.SceneUtils;
import app.network.ApiResult;
import app.network.CallbackTask;
import app.ranking.ActiveConfigs;
import app.ranking.UserRank;
import app.ranking.UserRankCollection;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import util.hash.ListResultCallback;
import util.hash.SingleResultCallback;
import util.hash.UploadScoreListener;

import java.util.ArrayList;

public class GameApi {
    public static CallbackTask<ApiResult> getActives(ListResultCallback listener) {
        return new CallbackTask<ApiResult>("apiGameGetActives") {
            @Override
            public void handleResult(ApiResult data) {
                try {
                    // An empty reply or a missing mainVer gives 0, told apart from -1, which marks
                    // a failure or parse error.
                    if (SceneUtils.isNullOrEmpty(data.getMessage())) {
                        listener.onResult(0, null);
                        return;
                    } else {
                        final JsonObject jobj = JsonParser.parseString(data.getMessage()).getAsJsonObject();
                        final JsonElement mainVerElement = jobj.get("mainVer");
                        if (mainVerElement == null) {
                            listener.onResult(0, null);
                            return;
                        } else {
                            long mainVer = mainVerElement.getAsLong();
                            // When mainVer is present the actives array must be too; if it is
                            // missing, list.size() throws and the catch reports -1.
                            final JsonArray list = jobj.getAsJsonArray("actives");
                            final ArrayList<ActiveConfigs> configs = new ArrayList<>(list.size());
                            for (int i = 0; i < list.size(); ++i) {
                                final ActiveConfigs p = parseActive(list.get(i).getAsJsonObject());
                                // Entries that parseActive rejects are dropped, so configs can be
                                // shorter than the array.
                                if (p != null) {
                                    configs.add(p);
                                }
                            }
                            listener.onResult(mainVer, configs);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onResult(-1, null);
                }
            }

            @Override
            public void handleFailure() {
                listener.onResult(-1, null);
            }
        };
    }

    public static CallbackTask<ApiResult> getRank(SingleResultCallback listener) {
        return new CallbackTask<ApiResult>("apiGameGetRank") {
            @Override
            public void handleResult(ApiResult data) {
                try {
                    // Null covers an empty reply, a failed parse, a transport failure and a reply
                    // that parseRank rejects.
                    if (SceneUtils.isNullOrEmpty(data.getMessage())) {
                        listener.onValue(null);
                    } else {
                        final UserRankCollection result = parseRank(data.getMessage());
                        listener.onValue(result);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onValue(null);
                }
            }

            @Override
            public void handleFailure() {
                listener.onValue(null);
            }
        };
    }

    public static CallbackTask<ApiResult> uploadRankScore(UploadScoreListener listener) {
        return new CallbackTask<ApiResult>("apiGameUploadRankScore") {
            @Override
            public void handleResult(ApiResult data) {
                try {
                    if (SceneUtils.isNullOrEmpty(data.getMessage())) {
                        listener.onUploaded(-1);
                    } else {
                        // A missing roomId gives -1, and a value that is not an int throws and
                        // also ends as -1.
                        final JsonElement roomIdEl = JsonParser.parseString(data.getMessage()).getAsJsonObject().get("roomId");
                        if (roomIdEl != null) {
                            listener.onUploaded(roomIdEl.getAsInt());
                        } else {
                            listener.onUploaded(-1);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onUploaded(-1);
                }
            }

            @Override
            public void handleFailure() {
                listener.onUploaded(-1);
            }
        };
    }

    /**
     * All six keys are required; any missing key throws, the trace is printed and null is
     * returned, so the caller skips that entry.
     */
    private static ActiveConfigs parseActive(JsonObject jobj) {
        try {
            if (jobj != null) {
                ActiveConfigs conf = new ActiveConfigs();
                conf.activeType = jobj.get("activeType").getAsInt();
                conf.activeId = jobj.get("activeId").getAsInt();
                conf.startTime = jobj.get("startTime").getAsLong();
                conf.endTime = jobj.get("endTime").getAsLong();
                conf.dataVersion = jobj.get("dataVer").getAsInt();
                conf.dataSet = jobj.get("data").getAsString();

                return conf;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Expects an object with p (player rank, required), r (array of strings, each decoded by
     * UserRank.fromNetSet) and v (data version, optional, -1 when absent); any error returns null.
     */
    public static UserRankCollection parseRank(String jsonStr) {
        if (SceneUtils.isNullOrEmpty(jsonStr)) {
            return null;
        }
        try {
            final JsonObject jobj = JsonParser.parseString(jsonStr).getAsJsonObject();
            // 玩家排名
            final JsonElement playerRankElement = jobj.get("p");
            if (playerRankElement == null) {
                return null;
            }
            int playerRank = playerRankElement.getAsInt();

            // A missing r throws, which the catch turns into null.
            final JsonArray rankSetsElement = jobj.get("r").getAsJsonArray();
            final ArrayList<UserRank> userRanks = new ArrayList<>(rankSetsElement.size());
            for (int i = 0; i < rankSetsElement.size(); ++i) {
                final UserRank rank = UserRank.fromNetSet(rankSetsElement.get(i).getAsString());
                if (rank != null) {
                    userRanks.add(rank);
                }
            }
            UserRankCollection collection = new UserRankCollection();
            collection.setPlayerRank(playerRank);
            // The array is sized to the kept entries, e.g. three strings with one rejected by
            // fromNetSet give an array of two.
            collection.setRankUsers(new UserRank[userRanks.size()]);
            for (int i = 0; i < userRanks.size(); ++i) {
                collection.getRankUsers()[i] = userRanks.get(i);
            }
            final JsonElement rankVer = jobj.get("v");
            if (rankVer != null) {
                collection.setRankDataVersion(rankVer.getAsLong());
            } else {
                collection.setRankDataVersion(-1L);
            }

            // The whole reply text is kept with the parsed collection.
            collection.setRowDataString(jsonStr);
            return collection;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
