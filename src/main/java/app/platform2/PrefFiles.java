/*
 * Names each preferences store the game uses and opens it through PrefCache, so repeated calls
 * return the same cached object. Only the VIP store is requested with the encryption flag set.
 */
package app.platform2;

import com.badlogic.gdx.Preferences;

public class PrefFiles {

    public static Preferences getActive() {
		return PrefCache.getPrefs("Active",false);
	}

    public static Preferences getAdSet() {
		return PrefCache.getPrefs("ADSet",false);
	}

	public static Preferences getBuy() {
		return PrefCache.getPrefs("Buy",false);
	}

	public static Preferences getGame() {
		return PrefCache.getPrefs("Game",false);
	}

	public static Preferences getGuide() { return PrefCache.getPrefs("Guide",false); }

	public static Preferences getMainLevel() { return PrefCache.getPrefs("mainlevel",false); }

	public static Preferences getModule() {
		return PrefCache.getPrefs("Module",false);
	}

	public static Preferences getNet() {
		return PrefCache.getPrefs("Net",false);
	}

	public static Preferences getNLocal() {
		return PrefCache.getPrefs("NLocal",false);
	}

	public static Preferences getPack() {
		return PrefCache.getPrefs("Pack",false);
	}

	public static Preferences getFDialogWinSuper() {
		return PrefCache.getPrefs("FDialogWinSuper",false);
	}

	public static Preferences getSetting() {
		return PrefCache.getPrefs("setting",false);
	}

	public static Preferences getVip() {
		return PrefCache.getPrefs("VIP",true);
	}


	/**
	 * Opening these three now puts them into the PrefCache map before their first real use.
	 */
	public static void preloadPrefs() {
		getSetting();
		getPack();
		getMainLevel();
	}

	/**
	 * Each cache name gets its own store; for example, "rank" opens "_NetTMP_Caches_rank".
	 */
	public static Preferences getNetTmpCaches(String cacheName) {
		return PrefCache.getPrefs("_NetTMP_Caches_" + cacheName,false);
	}
}
