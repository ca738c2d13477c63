/*
 * Keeps one string and its version per key in the preferences file that PrefFiles.getNetTmpCaches
 * gives for that key, under keyName+"Cache" and keyName+"Version"; reads return "" and -1 when
 * nothing is saved.
 */
package app.webapi;

import app.platform2.PrefFiles;
import com.badlogic.gdx.Preferences;

public class VersionedCache {
    public static String getCacheData(String keyName) {
        return PrefFiles.getNetTmpCaches(keyName).getString(keyName + "Cache", "");
    }

    public static long getCacheVersion(String keyName) {
        return PrefFiles.getNetTmpCaches(keyName).getLong(keyName + "Version", -1L);
    }

    public static void saveCache(String keyName, long v, String cache) {
        Preferences p = PrefFiles.getNetTmpCaches(keyName);
        p.putLong(keyName + "Version", v);
        p.putString(keyName + "Cache", cache);
        // Both entries are written before a single flush, which stores them to disk together.
        p.flush();
    }
}
