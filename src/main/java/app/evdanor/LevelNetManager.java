/*
 * Holds main-line level configs fetched from a server and cached in preferences, keyed by level
 * id. init loads the cached compressed JSON into the map, and requestUpdate sends a request
 * carrying the stored MD5 and replaces both cache and map when a longer payload comes back.
 * getLevelConfig reads the map. All three go through one lazily created instance and do nothing
 * (or return null) while netEnabled is false.
 */
package app.evdanor;

import app.facebook.TokenData;
import app.json.ArrayParser;
import app.json.SceneUtils;
import app.json.ZipUtils;
import app.net.NetResultData;
import app.net.NetResultHandler;
import app.prefs.StringPref;
import app.util2.Log;
import app.util2.ZlibUtil;

import com.badlogic.gdx.data.DataCache;
import com.badlogic.gdx.g;
import com.badlogic.gdx.level.LevelConfig;
import com.badlogic.gdx.t_2;
import com.badlogic.gdx.Preferences;
import com.google.gson.reflect.TypeToken;

import http.HttpClient;

import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class LevelNetManager {
    /**
     * When false, loading and fetching return early and getLevelConfig returns null for every id.
     */
    public static boolean netEnabled = true;
    private final Preferences mapNetSet = DataCache.resolve("MapNetSet");
    /**
     * Holds the MD5 from the last stored payload, which is sent back with each request.
     */
    private final StringPref md5Store = new StringPref("NETDATAMD5", this.mapNetSet);
    /**
     * Holds the level JSON in compressed form, as written by ZipUtils.compress.
     */
    private final StringPref dataStore = new StringPref("NETDATA", this.mapNetSet);
    /**
     * Filled only by parseLevels, with ids taken from hd.
     */
    private final Map<Integer, LevelConfig> levelConfigs = new HashMap<Integer, LevelConfig>();
    /**
     * Minimum gap between two requests: five minutes.
     */
    private static final long refreshCooldownMs = TimeUnit.MINUTES.toMillis(5L);
    private static LevelNetManager instance;
    /**
     * Set while a request is in flight and cleared in both onResult and onFailed, so overlapping
     * calls return early.
     */
    private boolean requesting;
    /**
     * Starts at 0, so the first call always passes the cooldown check.
     */
    private long lastRequestTime;
    private LevelNetManager() {
    }
    /**
     * If parsing fails, both stores are emptied. The next request then sends an empty md5, and bad
     * data is not read again.
     */
    private void loadLocalLevels() {
        if (!netEnabled) {
            Log.trace("\u7f51\u7edc\u914d\u7f6e", "\u7f51\u7edc\u5173\u5361\u66f4\u65b0\u672a\u5f00\u653e.");
            return;
        }
        String compressed = this.dataStore.getValue();
        if (compressed == null || compressed.isEmpty()) {
            Log.error("\u7f51\u7edc\u914d\u7f6e", "\u4e3b\u7ebf\u5173\u5361\u7f51\u7edc\u66f4\u65b0--\u672c\u5730\u6570\u636e\u4e0d\u5b58\u5728.");
            return;
        }
        try {
            String json = ZipUtils.decompress(compressed);
            this.parseLevels(json);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            Log.error("\u7f51\u7edc\u914d\u7f6e", "\u4e3b\u7ebf\u5173\u5361\u7f51\u7edc\u66f4\u65b0--\u672c\u5730\u5b58\u50a8\u89e3\u6790\u6570\u636e\u51fa\u9519! \u7f6e\u7a7a\u672c\u5730\u6570\u636e.");
            this.dataStore.setValue("");
            this.md5Store.setValue("");
        }
    }
    private void fetchNetLevels() {
        if (!netEnabled) {
            Log.trace("\u7f51\u7edc\u914d\u7f6e", "\u7f51\u7edc\u5173\u5361\u66f4\u65b0\u672a\u5f00\u653e.");
            return;
        }
        if (this.requesting) {
            Log.trace("\u7f51\u7edc\u914d\u7f6e", "\u5df2\u5728\u7f51\u7edc\u8bf7\u6c42\u4e2d.");
            return;
        }
        // Set before the cooldown check, so the early return must clear it again.
        this.requesting = true;
        long now = System.currentTimeMillis();
        if (now - this.lastRequestTime < refreshCooldownMs) {
            this.requesting = false;
            Log.trace("\u7f51\u7edc\u914d\u7f6e", "\u8bf7\u6c42\u51b7\u5374\u65f6\u95f4\u672a\u7ed3\u675f");
            return;
        }
        // Recorded before the response arrives, so a failed request also starts the cooldown.
        this.lastRequestTime = now;
        Log.trace("\u7f51\u7edc\u914d\u7f6e", "\u53d1\u9001\u4e3b\u7ebf\u5173\u5361\u7f51\u7edc\u66f4\u65b0\u6570\u636e\u8bf7\u6c42..");
        NetResultData rd = new NetResultData();
        rd.setMessage("https://game-server.example/marbleblast");
        rd.setPath("getNetMainLevelDataLite.jsp");
        if (g.i) {
            rd.addParam("debug", "true");
        }
        rd.addParam("uuId", t_2.q.r().getUuid());
        rd.addParam("md5", this.md5Store.getValue());
        rd.addParam("zip", "true");
        HttpClient.send(rd, new NetResultHandler<TokenData>("EvdaNor") {
            @Override
            public void onResult(TokenData result) {
                LevelNetManager.this.requesting = false;
                // A payload of 30 bytes or fewer counts as no new data, and nothing is parsed or
                // stored.
                if (result.getData().length <= 30) {
                    Log.error("NetResultPostRun", "\u4e3b\u7ebf\u5173\u5361\u7f51\u7edc\u66f4\u65b0--\u672c\u5730\u914d\u7f6e\u5185\u5bb9\u548c\u670d\u52a1\u7aef\u4e00\u81f4.");
                    return;
                }
                try {
                    // ISO-8859-1 maps each byte to exactly one char, so the raw bytes reach the
                    // inflater unchanged.
                    String message = new String(result.getData(), StandardCharsets.ISO_8859_1);
                    String data = ZlibUtil.inflate(message);
                    // The payload starts with a 32-character MD5, followed by the level JSON.
                    String md5 = data.substring(0, 32);
                    String jsonData = data.substring(32);
                    // Parsing comes before storing. If parseLevels throws, the old cache and MD5
                    // stay as they were.
                    LevelNetManager.this.parseLevels(jsonData);
                    LevelNetManager.this.dataStore.setValue(ZipUtils.compress(jsonData, true));
                    LevelNetManager.this.md5Store.setValue(md5);
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onFailed() {
                LevelNetManager.this.requesting = false;
                Log.error("NetResultPostRun", "\u4e3b\u7ebf\u5173\u5361\u7f51\u7edc\u66f4\u65b0--\u7f51\u7edc\u8bf7\u6c42\u51fa\u9519!");
                // error belongs to the handler, not to this manager.
                if (this.error != null) {
                    Log.error("NetResultPostRun", "\u4e3b\u7ebf\u5173\u5361\u7f51\u7edc\u66f4\u65b0-- msg:" + this.error.getMessage());
                }
            }
        });
    }
    /**
     * Returns null when the net is disabled or the id was never loaded. Calling this before init
     * finds an empty map.
     */
    public static LevelConfig getLevelConfig(int id) {
        if (!netEnabled) {
            return null;
        }
        LevelNetManager instance = LevelNetManager.getInstance();
        return instance.levelConfigs.get(id);
    }
    private static LevelNetManager getInstance() {
        if (instance == null) {
            instance = new LevelNetManager();
        }
        return instance;
    }
    /**
     * Only reads the local cache; a network fetch needs requestUpdate.
     */
    public static void init() {
        LevelNetManager.getInstance().loadLocalLevels();
    }
    /**
     * Pairs each entry in levels with the id at the same index in hd. For example, hd "3,7" with
     * two levels maps 3 to the first and 7 to the second. Each level needs an id at its index, and
     * levels must be present. An empty hd clears the map, while ids that fail to parse leave the
     * previous map in place.
     */
    private void parseLevels(String json ) {
        Type type = new TypeToken<LevelNetData>() {
        }.getType();
        try {
            LevelNetData baseConfig = (LevelNetData)SceneUtils.gson.fromJson(json, type);
            String hd = baseConfig.getHd();
            if (hd == null || hd.isEmpty()) {
                Log.error("\u7f51\u7edc\u914d\u7f6e", "\u4e3b\u7ebf\u5173\u5361\u7f51\u7edc\u66f4\u65b0--\u5173\u5361ID\u4e3a\u7a7a,\u6e05\u7a7a\u672c\u5730\u7f51\u7edc\u5173\u5361\u914d\u7f6e");
                this.levelConfigs.clear();
                return;
            }
            int[] levelIds = ArrayParser.parseInts(hd, ",");
            if (levelIds == null || levelIds.length < 1) {
                Log.error("\u7f51\u7edc\u914d\u7f6e", "\u4e3b\u7ebf\u5173\u5361\u7f51\u7edc\u66f4\u65b0--\u6570\u636e\u51fa\u9519!\u5173\u5361ID\u89e3\u6790\u5931\u8d25[" + hd + "]");
                return;
            }
            ArrayList<LevelConfig> levels = baseConfig.getLevels();
            // Cleared only after the ids parse, so a rejected payload keeps the earlier levels.
            this.levelConfigs.clear();
            for (int i = 0; i < levels.size(); ++i) {
                LevelConfig levelConfig = levels.get(i);
                this.levelConfigs.put(levelIds[i], levelConfig);
            }
            Log.trace("\u7f51\u7edc\u914d\u7f6e", "\u4e3b\u7ebf\u5173\u5361\u7f51\u7edc\u66f4\u65b0--\u5173\u5361:", this.levelConfigs.keySet());
        }
        catch (Exception ex) {
            ex.printStackTrace();
            Log.error("\u7f51\u7edc\u914d\u7f6e", "\u4e3b\u7ebf\u5173\u5361\u7f51\u7edc\u66f4\u65b0--\u89e3\u6790\u6570\u636e\u51fa\u9519!");
            // Rethrown so that callers can react. loadLocalLevels clears the cache, and onResult
            // skips storing the payload.
            throw new RuntimeException(ex);
        }
    }
    public static void requestUpdate() {
        LevelNetManager.getInstance().fetchNetLevels();
    }
}
