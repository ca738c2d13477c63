/*
 * Holds two public fields, the last claim timestamp and the last reward index, in a store opened
 * with a second PrefCache argument of true.
 */
package app.persistence;

import com.badlogic.gdx.Preferences;

import app.platform2.PrefCache;
import app.prefs.IntPref;
import app.prefs.LongPref;

/**
 * Settle-ad reward state, kept in TelmeLorPersistence.xml.
 */
public class TelmeLorPreferences {

    private static final Preferences prefs = PrefCache.getPrefs(
            "TelmeLorPersistence.xml", true);

    public static final LongPref lastClaimTimestampPref =
            new LongPref("lastClaimTimestamp", prefs);
    public static final IntPref lastRewardIndexPref =
            new IntPref("lastRewardIndex", prefs);
}
