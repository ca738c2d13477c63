package app.platform2;

import com.badlogic.gdx.j_2;
import com.badlogic.gdx.w_2;

import java.util.HashMap;
import java.util.Map;

import app.json.GameConfig;
import app.prefs.EncryptedPreferences;

/**
 * Cache of preference files, one per key. The first call for a key decides whether it is
 * encrypted, and later calls get that same instance.
 */
public class PrefCache {

    private final Map<String, w_2> prefsByName = new HashMap<String, w_2>();
    private final Map<w_2, Map<String, Object>> pendingValues = new HashMap<w_2, Map<String, Object>>();

    private static PrefCache instance;

    private PrefCache() {
    }

    /**
     * Every file name gets the same prefix, e.g. key "Game" opens ".MBLitGame".
     */
    private w_2 loadPrefs(String key, boolean isEncrypt) {
        w_2 prefs = prefsByName.get(key);
        if (prefs == null) {
            prefs = isEncrypt && !GameConfig.encryptPrefs
                    ? EncryptedPreferences.open(".MBLit" + key)
                    : j_2.a.k(".MBLit" + key);
            prefsByName.put(key, prefs);
        }
        return prefs;
    }

    /**
     * Returns null until getPrefs has created the instance.
     */
    public static PrefCache getInstance() {
        return instance;
    }

    private static PrefCache ensureInstance() {
        if (instance == null) {
            instance = new PrefCache();
        }
        return instance;
    }

    public static w_2 getPrefs(String key, boolean isEncrypt) {
        return ensureInstance().loadPrefs(key, isEncrypt);
    }

    /**
     * Live map, not a copy.
     */
    public Map<w_2, Map<String, Object>> getPendingValues() {
        return pendingValues;
    }

    public Map<String, w_2> getPrefsByName() {
        return prefsByName;
    }

}
