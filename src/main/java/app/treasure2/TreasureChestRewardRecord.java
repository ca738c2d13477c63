/*
 * Static holder that binds a keyed id preference and two int preferences, size and level, to one
 * preferences file loaded at class initialisation. clearRecord empties that file and flushes it at
 * once.
 */
package app.treasure2;

import app.prefs.KeyedIntPref;
import app.prefs.IntPref;
import app.platform2.PrefCache;

import com.badlogic.gdx.Preferences;

public class TreasureChestRewardRecord {
    public static final Preferences preferences;
    public static final KeyedIntPref idPref;
    public static final IntPref sizePref;
    public static final IntPref levelPref;

    public static void clearRecord() {
        // Clearing removes every key in this store, including the values of all three preferences;
        // flush persists the removal.
        preferences.clear();
        preferences.flush();
    }

    static {
        // The store must be assigned before the preferences that wrap it are built.
        preferences = PrefCache.getPrefs("treasureChestRewardRecordPreferences.xml", true);
        idPref = new KeyedIntPref(".treasureChestRewardRecord@id", preferences);
        sizePref = new IntPref(".treasureChestRewardRecord@size", preferences);
        levelPref = new IntPref(".treasureChestRewardRecord@level", preferences);
    }
}
