/*
 * Holds a stored integer uid in WebRequestPreferences.xml, opened with a second PrefCache argument
 * of true.
 */
package app.persistence;

import com.badlogic.gdx.Preferences;

import app.platform2.PrefCache;
import app.prefs.IntPref;

public class WebRequestPreferences {
    private static final Preferences prefs = PrefCache.getPrefs("WebRequestPreferences.xml", true);
    public static final IntPref uidPref = new IntPref("uid", prefs);
}
