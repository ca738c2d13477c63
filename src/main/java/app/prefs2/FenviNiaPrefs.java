/*
 * Stores the next configs id in its own preferences file and broadcasts each newly set value to
 * the configsChanged listeners.
 */
package app.prefs2;

import app.platform2.PrefCache;
import app.prefs.IntPref;
import com.badlogic.gdx.Preferences;
import util.events.MulticastValueListener;

public class FenviNiaPrefs {
    private static final Preferences preferences;
    private static final IntPref nextConfigsIdPref;

    public static final MulticastValueListener<Integer> configsChanged = new MulticastValueListener<>();

    public static void setNextConfigsId(int configsId) {
        // Saved before listeners run, so a listener that calls getNextConfigsId already sees the
        // new id.
        nextConfigsIdPref.setValue(configsId);
        configsChanged.invoke(configsId);
    }

    /**
     * Returns 1 when no id has been stored yet.
     */
    public static int getNextConfigsId() { return nextConfigsIdPref.getValueOr(1); }

    static {
        preferences = PrefCache.getPrefs("FenviNiaPurchasePreferences.xml", true);
        nextConfigsIdPref = new IntPref("nextConfigsId", preferences);
    }
}
