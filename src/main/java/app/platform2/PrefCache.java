/*
 * Keeps one process-wide map from a short name to an opened Preferences store, and creates each
 * store on its first request under the name with a ".MBLit" prefix. Callers go through the static
 * getPrefs, which creates the singleton lazily, so getInstance returns null until getPrefs has run
 * once.
 */
package app.platform2;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

import java.util.HashMap;
import java.util.Map;

import app.json.GameConfig;
import app.prefs.EncryptedPreferences;

public class PrefCache {

    private final Map<String, Preferences> prefsByName = new HashMap<String, Preferences>();
    private final Map<Preferences, Map<String, Object>> pendingValues = new HashMap<Preferences, Map<String, Object>>();

    private static PrefCache instance;

    private PrefCache() {
    }

    /**
     * The first request for a key fixes which store type it gets. Later calls with the same key
     * return the cached object whatever isEncrypt they pass.
     */
    private Preferences loadPrefs(String key, boolean isEncrypt) {
        Preferences prefs = prefsByName.get(key);
        if (prefs == null) {
            prefs = isEncrypt && !GameConfig.encryptPrefs
                    ? EncryptedPreferences.open(".MBLit" + key)
                    : Gdx.app.getPreferences(".MBLit" + key);
            prefsByName.put(key, prefs);
        }
        return prefs;
    }

    public static PrefCache getInstance() {
        return instance;
    }

    private static PrefCache ensureInstance() {
        if (instance == null) {
            instance = new PrefCache();
        }
        return instance;
    }

    public static Preferences getPrefs(String key, boolean isEncrypt) {
        return ensureInstance().loadPrefs(key, isEncrypt);
    }

    public Map<Preferences, Map<String, Object>> getPendingValues() {
        return pendingValues;
    }

    public Map<String, Preferences> getPrefsByName() {
        return prefsByName;
    }

}
