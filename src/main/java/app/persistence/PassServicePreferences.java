/*
 * Holds pass-service state in the PassService store: the current key count, the current level and
 * whether the pass was purchased. clearPassService can reset all of it.
 */
package app.persistence;

import com.badlogic.gdx.Preferences;

import app.platform2.PrefCache;
import app.prefs.BooleanPref;
import app.prefs.IntPref;

public class PassServicePreferences {

    private static final Preferences prefs = PrefCache
            .getPrefs("PassService", false);

    public static final IntPref currentKeyCountPref =
            new IntPref("currentKeyCount", prefs);
    public static final IntPref currentLevelPref =
            new IntPref("currentLevel", prefs);
    public static final BooleanPref isPassPurchasedPref =
            new BooleanPref("isPassPurchased", prefs);

    public static void clearPassService() {
        // Removes all keys in this store, then flushes so the reset is saved.
        prefs.clear();
        prefs.flush();
    }
}
