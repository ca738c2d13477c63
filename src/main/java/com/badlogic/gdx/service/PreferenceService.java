/*
 * Resets saved settings: it first marks the game as on its first launch, then clears and flushes
 * each Preferences object reachable through three registries. These are the objects resolved from
 * the DataCache keys, the values of PrefCache's by-name map, and the keys of PrefCache's
 * pending-values map, in that order.
 */
package com.badlogic.gdx.service;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.data.DataCache;

import java.util.Map;
import java.util.Set;

import app.game3.GameFlowController;
import app.platform2.PrefCache;

// ======================================================================================================
// 偏好设置服务
//   清空并保存所有已知的偏好设置。
// ======================================================================================================
public class PreferenceService {
    private PreferenceService() { }

    public static void clearAllPreferences() {
        GameFlowController.setFirstLaunch(true);

        Set<String> keys = DataCache.cache.keySet();

        for (String key : keys) {
            Preferences prefs = DataCache.resolve(key);
            // Flush right after clear so the emptied state is written to storage, since libGDX
            // Preferences only persist changes on flush; an object held in more than one registry
            // is simply cleared and flushed again.
            prefs.clear();
            prefs.flush();
        }

        Map<String, Preferences> prefsByName = PrefCache.getInstance().getPrefsByName();
        for (String name : prefsByName.keySet()) {
            Preferences prefs = prefsByName.get(name);
            prefs.clear();
            prefs.flush();
        }

        Set<Preferences> preferencesSet = PrefCache.getInstance().getPendingValues().keySet();
        for (Preferences prefs : preferencesSet) {
            prefs.clear();
            prefs.flush();
        }
    }
}
