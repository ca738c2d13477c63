/*
 * Exposes stored game statistics as public fields: the last game time, counts for completed
 * levels, watched ads and defeats, a level flag, and egg settings. All of them live in the store
 * returned by PrefFiles.getAdSet(), which each field requests separately.
 */
package app.persistence;

import app.platform2.PrefFiles;
import app.prefs.BooleanPref;
import app.prefs.IntPref;
import app.prefs.LongPref;

public class GameStatsPreferences {

    public static final LongPref lastGameTimePref =
            new LongPref("lastGameTime", PrefFiles.getAdSet());
    public static final IntPref comLevelCountPref =
            new IntPref("ComLevelCount", PrefFiles.getAdSet());
    public static final IntPref watchAdsCountPref =
            new IntPref("watchADSCount", PrefFiles.getAdSet());
    public static final IntPref sdWatchAdAllPref =
            new IntPref("sdWatchAdAll", PrefFiles.getAdSet());
    public static final IntPref sdDefeatCountPref =
            new IntPref("sdDefeatCount", PrefFiles.getAdSet());
    public static final BooleanPref isComLevelPref =
            new BooleanPref("isComLevel", PrefFiles.getAdSet());
    public static final IntPref eggComeTypePref =
            new IntPref("EggComeType", PrefFiles.getAdSet());
    public static final IntPref commonEggCountPref =
            new IntPref("CommonEggCount", PrefFiles.getAdSet());
}
