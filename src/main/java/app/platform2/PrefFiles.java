package app.platform2;

import com.badlogic.gdx.w_2;

/**
 * Accessors for the cached preference files. Each key is part of the stored file name, so renaming
 * one points at a different file.
 */
public class PrefFiles {

    public static w_2 getActive() {
		return PrefCache.getPrefs("Active",false);
	}

    public static w_2 getAdSet() {
		return PrefCache.getPrefs("ADSet",false);
	}

	public static w_2 getBuy() {
		return PrefCache.getPrefs("Buy",false);
	}

	public static w_2 getGame() {
		return PrefCache.getPrefs("Game",false);
	}

	public static w_2 getGuide() { return PrefCache.getPrefs("Guide",false); }

	public static w_2 getMainLevel() { return PrefCache.getPrefs("mainlevel",false); }

	public static w_2 getModule() {
		return PrefCache.getPrefs("Module",false);
	}

	public static w_2 getNet() {
		return PrefCache.getPrefs("Net",false);
	}

	public static w_2 getNLocal() {
		return PrefCache.getPrefs("NLocal",false);
	}

	public static w_2 getPack() {
		return PrefCache.getPrefs("Pack",false);
	}

	public static w_2 getFDialogWinSuper() {
		return PrefCache.getPrefs("FDialogWinSuper",false);
	}

	public static w_2 getSetting() {
		return PrefCache.getPrefs("setting",false);
	}

	/**
	 * The only file requested with isEncrypt set.
	 */
	public static w_2 getVip() {
		return PrefCache.getPrefs("VIP",true);
	}


	/**
	 * Opens these three files early so later lookups hit the cache.
	 */
	public static void preloadPrefs() {
		getSetting();
		getPack();
		getMainLevel();
	}

	/**
	 * One file per cache name, e.g. "week" gives key "_NetTMP_Caches_week".
	 */
	public static w_2 getNetTmpCaches(String cacheName) {
		return PrefCache.getPrefs("_NetTMP_Caches_" + cacheName,false);
	}
}
