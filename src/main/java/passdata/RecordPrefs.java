package passdata;

import app.platform2.PrefCache;
import app.prefs.IntPref;
import app.prefs.KeyedBooleanPref;
import app.prefs.KeyedIntPref;
import com.badlogic.gdx.Preferences;

/**
 * The pass's reward-claim records: a count, and per index ("0" to count-1) the reward id and
 * whether it was claimed.
 */
public class RecordPrefs {
    public static final Preferences prefs = PrefCache.getPrefs("PassRewardClaimRecord", false);

    public static final IntPref count = new IntPref("count", prefs);
    public static final KeyedIntPref ids = new KeyedIntPref("id_", prefs);
    public static final KeyedBooleanPref flags = new KeyedBooleanPref("claimed_", prefs);

    public static void clear() {
        prefs.clear();
        prefs.flush();
    }
}
