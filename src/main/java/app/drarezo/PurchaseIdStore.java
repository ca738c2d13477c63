/*
 * Stores one integer, the next purchase id, in its own preferences file; reads pass 1 as the
 * fallback value, and clear() empties the file and flushes it.
 */
package app.drarezo;

import app.platform2.PrefCache;

import app.prefs.IntPref;

import com.badlogic.gdx.Preferences;

public class PurchaseIdStore {

    private static final Preferences preferences = PrefCache.getPrefs("DrareZoPurchasePreferences.xml", true);
    private static final IntPref purchaseIdCounter = new IntPref("nextPurchaseId", preferences);

    public static void clear() {
        preferences.clear();
        preferences.flush();
    }

    public static int getNextPurchaseId() {
        // The value 1 is given to getValueOr as the fallback.
        return purchaseIdCounter.getValueOr(1);
    }

    public static void setNextPurchaseId(int i) {
        purchaseIdCounter.setValue(i);
    }
}
