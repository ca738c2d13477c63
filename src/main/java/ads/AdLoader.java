/*
 * Reads four ad lists (icon, full-screen, banner and native), each made of lines like
 * name:version, and passes every entry to AdImageLoader to copy or download its image.
 * loadCachedAdLists reads the bundled config into AdConfig, then for each list prefers a copy
 * saved in Preferences by an earlier load. loadRemoteConfig fetches the same sections from a
 * server, saves extra settings, and replaces a public array only when its list parsed. The four
 * load methods share one shape and differ in their preference keys and AdType.
 */
package ads;

import app.texture.TextureCache;
import app.util2.HttpUtil;
import app.util2.StringUtil;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.g;
import com.badlogic.gdx.t_2;
import com.badlogic.gdx.Preferences;

import java.util.HashMap;

public class AdLoader {

	/**
	 * When true, loadRemoteConfig returns without starting a thread; this class only reads it.
	 */
	public static boolean loading;
	private static long lastLoadTime;

	static long getLastLoadTime() {
		return lastLoadTime;
	}

	/**
	 * Ad names of each list in config order; a failed remote parse keeps the previous array.
	 */
	public static String[] fullAds, bannerAds, nativeAds, iconAds;

    static void loadLocalConfig() {
        loadConfigFromTxt();
    }

    public static void logDebug(String tag, String msg) {
		if (isDebug()) {
			Gdx.app.log(tag, msg);
		}
	}

	public static boolean isDebug() {
		// Debug output needs both g.i and g.o to be true; logError follows the same switch.
		return g.i & g.o;
	}

	public static void logError(String tag, String msg, Throwable thr) {
		if (isDebug()) {
			Gdx.app.error(tag, msg, thr);
		}
	}

	/**
	 * Parses lines such as "shop:5". The list is first put into Preferences under bannerAdListNew,
	 * with # in place of newlines. From the network, an entry downloads when its version beats the
	 * stored shop_bver or its image is missing; for example, "shop:5" with shop_bver 3 downloads
	 * and records 5 on success. Locally, each bundled image is copied instead. Any exception gives
	 * null.
	 */
	private static String[] loadBannerAds(String adList, boolean isNet) {
		try {
			Preferences prefs = t_2.q.p();
			prefs.putString("bannerAdListNew", adList.replace("\n", "#"));
			String[] listStrings = StringUtil.split(adList, "\n");
			String[] bannerAds = new String[listStrings.length];
			int[] currentVerions = new int[listStrings.length];
			int[] newVersions = new int[listStrings.length];
			for (int i = 0; i < listStrings.length; i++) {
				String[] infos = StringUtil.split(listStrings[i], ":");
				bannerAds[i] = infos[0];
				// An unset key reads as 0, so any listed version above 0 counts as new the first
				// time.
				currentVerions[i] = prefs.getInteger(infos[0] + "_bver", 0);
				newVersions[i] = StringUtil.parseInt(infos[1], 0);
				logDebug("AdLoader - loadBannerAd - " + (isNet ? "Net" : "Local"), infos[0] + " " + infos[1]);
			}
			if (isNet) {
				for (int i = 0; i < listStrings.length; i++) {
					if (newVersions[i] > currentVerions[i] || !AdImageLoader.isImageCached(bannerAds[i], AdType.bannerAd)) {
						AdImageLoader.downloadImage(bannerAds[i], bannerAds[i] + "_bver", newVersions[i], AdType.bannerAd);
					}
				}
			} else {
				for (int i = 0; i < listStrings.length; i++) {
					AdImageLoader.copyAdImage(bannerAds[i], bannerAds[i] + "_bver", newVersions[i], AdType.bannerAd);
				}
			}
			return bannerAds;
		} catch (Exception e) {
            logError("AdLoader", "loadBannerAd Fail", e);
        }
		return null;
	}

	private static void loadConfigFromTxt() {
		String[] confs;
		try {
			// Sections are separated by "****" in the order icon, full, banner, native; if the
			// file can't be read, AdConfig keeps its values.
			confs = StringUtil.split(TextureCache.resolveFile("adimages/adConfig.txt").readString("UTF-8"), "****");
		} catch (Exception e) {
			logError("AdLoader-loadConfigFromTxt", "", e);
			return;
		}
		// Each section has its own try, so a shorter file still fills the earlier fields. The \r
		// is removed so that CRLF files split on \n alone.
		try {
			AdConfig.iconConfig = confs[0].replace("\r", "");
		} catch (Exception e) {
		}
		try {
			AdConfig.fullConfig = confs[1].replace("\r", "");
		} catch (Exception e) {
		}
		try {
			AdConfig.bannerConfig = confs[2].replace("\r", "");
		} catch (Exception e) {
		}
		try {
			AdConfig.nativeConfig = confs[3].replace("\r", "");
		} catch (Exception e) {
		}
	}

	/** 读取本地缓存的广告列表 */
	public static void loadCachedAdLists() {
		// The image map is created before the g.g_2 check, so it exists even when the lists are
		// skipped.
		AdImageLoader.loadedImages = new HashMap<>();
		if (!g.g_2)
			return;
		new Thread() {
			@Override
			public void run() {

                loadLocalConfig();

                Preferences prefs = t_2.q.p();
				// A list saved by an earlier load beats the bundled one. On iOS there is no
				// bundled fallback, so a list that was never saved loads nothing.
				String iconAd = prefs.getString("iconAdListNew", (Gdx.app.getType() == Application.ApplicationType.iOS) ? "" : AdConfig.iconConfig);
				if (iconAd != null && iconAd.length() > 0) {
					// Saved lists store # for newlines, so the newlines are restored before
					// parsing.
					iconAds = loadIconAds(iconAd.replace("#", "\n"), false);
				}
				String fullAd = prefs.getString("fullAdListNew", (Gdx.app.getType() == Application.ApplicationType.iOS) ? "" : AdConfig.fullConfig);
				if (fullAd != null && fullAd.length() > 0) {
					fullAds = loadFullAds(fullAd.replace("#", "\n"), false);
				}
				String bannerAd = prefs.getString("bannerAdListNew", (Gdx.app.getType() == Application.ApplicationType.iOS) ? "" : AdConfig.bannerConfig);
				if (bannerAd != null && bannerAd.length() > 0) {
					bannerAds = loadBannerAds(bannerAd.replace("#", "\n"), false);
				}
				String nativeAd = prefs.getString("nativeAdListNew", (Gdx.app.getType() == Application.ApplicationType.iOS) ? "" : AdConfig.nativeConfig);
				if (nativeAd != null && nativeAd.length() > 0) {
					nativeAds = loadNativeAds(nativeAd.replace("#", "\n"), false);
				}
			}
		}.start();
	}

	/** 从网络取得广告配置 */
	public static void loadRemoteConfig() {
		// Besides this flag, the thread drops out unless more than 2000 ms have passed since the
		// last fetch. For example, calls at 0 and 1500 ms make one request, and a third at 2500 ms
		// makes another.
		if (loading)
			return;
		new Thread() {
			@Override
			public void run() {

				long t = System.currentTimeMillis();
				if (t - getLastLoadTime() > 2000) {
					lastLoadTime = t;
				} else {
					return;
				}
				String[] confs;
				try {
					Preferences prefs = t_2.q.p();
					// The reply has the bundled file's four ****-separated sections plus a fifth.
					String remoteCfg = HttpUtil.fetchXml("https://api1.ads.example/showad4.jsp?plat=" + g.c + "&imei=" + g.e +"&fx=" + g.q+ "&is_buy="+ t_2.q.s(), "UTF-8");
					confs = StringUtil.split(remoteCfg, "****");
					try {
						// The fifth section's key:value lines are saved as strings and flushed; a
						// failure here is ignored, and the lists below still run.
						String[] cores = StringUtil.split(confs[4].replace("\r", ""), "\n");
						for (int i = 0; i < cores.length; i++) {
							String[] kv = StringUtil.split(cores[i], ":");
							prefs.putString(kv[0], kv[1]);
							logDebug("AdLoader - loadConifg - ", kv[0] + " " + kv[1]);
						}
						prefs.flush();
					} catch (Exception e) {
					}
				} catch (Exception e) {
					// A failed fetch leaves every list and array as it was.
					logError("AdLoader-loadConifg", "", e);
					return;
				}
				// The settings above are saved even when g.g_2 is false; only the ad lists stop
				// here.
				if (!g.g_2)
					return;
				try {
					// Each section is applied on its own: a null result or a missing section keeps
					// the previous array without blocking the others.
					String[] tmp = loadIconAds(confs[0].replace("\r", ""), true);
					if (tmp != null)
						iconAds = tmp;
				} catch (Exception e) {
				}
				try {
					String[] tmp = loadFullAds(confs[1].replace("\r", ""), true);
					if (tmp != null)
						fullAds = tmp;
				} catch (Exception e) {
				}
				try {
					String[] tmp = loadBannerAds(confs[2].replace("\r", ""), true);
					if (tmp != null)
						bannerAds = tmp;
				} catch (Exception e) {
				}
				try {
					String[] tmp = loadNativeAds(confs[3].replace("\r", ""), true);
					if (tmp != null)
						nativeAds = tmp;
				} catch (Exception e) {
				}

			}
		}.start();
	}

	/**
	 * Same steps as loadBannerAds, using fullAdListNew, the _fver suffix and AdType.fullAd.
	 */
	private static String[] loadFullAds(String adList, boolean isNet) {
		try {
			Preferences prefs = t_2.q.p();
			prefs.putString("fullAdListNew", adList.replace("\n", "#"));
			String[] listStrings = StringUtil.split(adList, "\n");
			String[] fullAds = new String[listStrings.length];
			int[] currentVerions = new int[listStrings.length];
			int[] newVersions = new int[listStrings.length];
			for (int i = 0; i < listStrings.length; i++) {
				String[] infos = StringUtil.split(listStrings[i], ":");
				fullAds[i] = infos[0];
				currentVerions[i] = prefs.getInteger(infos[0] + "_fver", 0);
				newVersions[i] = StringUtil.parseInt(infos[1], 0);
				logDebug("AdLoader - loadFullAd - " + (isNet ? "Net" : "Local"), infos[0] + " " + infos[1]);
			}
			if (isNet) {
				for (int i = 0; i < listStrings.length; i++) {
					if (newVersions[i] > currentVerions[i] || !AdImageLoader.isImageCached(fullAds[i], AdType.fullAd)) {
						AdImageLoader.downloadImage(fullAds[i], fullAds[i] + "_fver", newVersions[i], AdType.fullAd);
					}
				}
			} else {
				for (int i = 0; i < listStrings.length; i++) {
					AdImageLoader.copyAdImage(fullAds[i], fullAds[i] + "_fver", newVersions[i], AdType.fullAd);
				}
			}
			return fullAds;
		} catch (Exception e) {
            logError("AdLoader", "loadFullAd Fail", e);
        }
		return null;
	}

	/**
	 * Same as loadBannerAds with iconAdListNew, _iver and AdType.iconAd.
	 */
	private static String[] loadIconAds(String adList, boolean isNet) {
		try {
			Preferences prefs = t_2.q.p();
			prefs.putString("iconAdListNew", adList.replace("\n", "#"));
			String[] listStrings = StringUtil.split(adList, "\n");
			String[] iconAds = new String[listStrings.length];
			int[] currentVerions = new int[listStrings.length];
			int[] newVersions = new int[listStrings.length];
			for (int i = 0; i < listStrings.length; i++) {
				String[] infos = StringUtil.split(listStrings[i], ":");
				iconAds[i] = infos[0];
				currentVerions[i] = prefs.getInteger(infos[0] + "_iver", 0);
				newVersions[i] = StringUtil.parseInt(infos[1], 0);
				logDebug("AdLoader - loadIconAd - " + (isNet ? "Net" : "Local"), "loadIconAd:" + infos[0] + " " + infos[1]);
			}
			if (isNet) {
				for (int i = 0; i < listStrings.length; i++) {
					if (newVersions[i] > currentVerions[i] || !AdImageLoader.isImageCached(iconAds[i], AdType.iconAd)) {
						AdImageLoader.downloadImage(iconAds[i], iconAds[i] + "_iver", newVersions[i], AdType.iconAd);
					}
				}
			} else {
				for (int i = 0; i < listStrings.length; i++) {
					AdImageLoader.copyAdImage(iconAds[i], iconAds[i] + "_iver", newVersions[i], AdType.iconAd);
				}
			}
			return iconAds;
		} catch (Exception e) {
			logError("AdLoader-loadIconAd", "loadIconAd Fail", e);
		}
		return null;
	}

	/**
	 * Same as loadBannerAds with nativeAdListNew, _nver and AdType.nativeAd.
	 */
	private static String[] loadNativeAds(String adList, boolean isNet) {
		try {
			Preferences prefs = t_2.q.p();
			prefs.putString("nativeAdListNew", adList.replace("\n", "#"));
			String[] listStrings = StringUtil.split(adList, "\n");
			String[] nativeAds = new String[listStrings.length];
			int[] currentVerions = new int[listStrings.length];
			int[] newVersions = new int[listStrings.length];
			for (int i = 0; i < listStrings.length; i++) {
				String[] infos = StringUtil.split(listStrings[i], ":");
				nativeAds[i] = infos[0];
				currentVerions[i] = prefs.getInteger(infos[0] + "_nver", 0);
				newVersions[i] = StringUtil.parseInt(infos[1], 0);
				logDebug("AdLoader - loadNativeAd - " + (isNet ? "Net" : "Local"), infos[0] + " " + infos[1]);
			}
			if (isNet) {
				for (int i = 0; i < listStrings.length; i++)
					if (newVersions[i] > currentVerions[i] || !AdImageLoader.isImageCached(nativeAds[i], AdType.nativeAd)) {
						AdImageLoader.downloadImage(nativeAds[i], nativeAds[i] + "_nver", newVersions[i], AdType.nativeAd);
					}
			} else {
				for (int i = 0; i < listStrings.length; i++) {
					AdImageLoader.copyAdImage(nativeAds[i], nativeAds[i] + "_nver", newVersions[i], AdType.nativeAd);
				}
			}
			return nativeAds;
		} catch (Exception e) {
			logError("AdLoader", "loadNativeAd Fail", e);
		}
		return null;
	}

}
