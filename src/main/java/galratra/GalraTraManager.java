/*
 * Keeps the shooter skin catalogue and the player's skin state for the settle and game screens. A
 * single instance is created on the first static call; its constructor binds the preference
 * entries and then loads the tab-separated skin table into a map keyed by id. Per-skin unlock
 * flags, the selected skin id and per-skin ad-free expiry times are stored in preferences. Every
 * public static method forwards to that instance. The current skin falls back to id 1 when the
 * stored id is below 1 or that skin is neither unlocked nor inside an active ad-free window.
 */
package galratra;

import app.audio.ResourceManager;

import app.prefs.IntPref;
import app.prefs.KeyedBooleanPref;
import app.prefs.KeyedLongPref;

import com.badlogic.gdx.Preferences;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import app.util2.Log;

import app.json.ArrayParser;
import app.json.TimeUtil;
import app.json.SceneUtils;

import app.platform2.PrefFiles;

import shooter.skin.ShooterSkinConfig;

import com.badlogic.gdx.files.FileHandle;

public class GalraTraManager {
    private static GalraTraManager instance;

    /**
     * Filled only by parseLine during construction, and holds only ids above 0; a later row with
     * the same id replaces the earlier one.
     */
    HashMap<Integer, ShooterSkinConfig> skins = new HashMap<>();
    Preferences preferences;
    KeyedBooleanPref unlockPrefs;
    IntPref skinUsePrefs;
    KeyedLongPref adFreePrefs;

    private GalraTraManager() {
        preferences = PrefFiles.getModule();
        unlockPrefs = new KeyedBooleanPref("ShootUnlock_%s", preferences);
        skinUsePrefs = new IntPref("GalraTraUse", preferences);
        adFreePrefs = new KeyedLongPref("ShootAdFreeVT_%s", preferences);
        // Runs last, so the preference fields already exist; the skin map is complete before
        // getInstance hands the instance to any caller.
        loadConfig();
    }

    private long getAdFreeTime(int skinId) {
        // 0 when no window was ever granted, and 0 is never later than now, so the skin counts as
        // not ad-free.
        return adFreePrefs.getValueOr(skinId, 0L);
    }

    private int getCurrentSkinId() {
        int id = skinUsePrefs.getValueOr(0);
        // A stored 0 (nothing chosen yet) returns 1 without writing anything back.
        if (id < 1) return 1;
        // Example: stored 5, not unlocked, window expired, so 1 is written back and returned. Id 1
        // itself is never checked here.
        if (!isSkinUnlocked(id) && !isAdFreeActive(id)) {
            skinUsePrefs.setValue(1);
            return 1;
        }
        return id;
    }

    private boolean isAdFreeActive(int skinId) {
        // Strict comparison: an expiry equal to now already counts as expired.
        return getAdFreeTime(skinId) > TimeUtil.now();
    }

    private boolean isSkinUnlocked(int skinId) {
        // A skin is unlocked if its flag is set or its config costs less than 1. An id with no
        // flag and no config row is locked.
        if (unlockPrefs.getValue(skinId)) return true;
        ShooterSkinConfig config = getSkinData(skinId);
        return config != null && config.unlockCost < 1;
    }

    private void extendAdFree(int skinId) {
        ShooterSkinConfig config = getSkinData(skinId);
        // Replaces any remaining time rather than adding to it: adFreeTime 30 gives now +
        // 1,800,000 ms. Skins with 0 minutes leave the stored expiry as it was.
        if (config.adFreeTime > 0) {
            long until = TimeUtil.now() + TimeUnit.MINUTES.toMillis(config.adFreeTime);
            adFreePrefs.setValue(skinId, until);
        }
    }

    public static HashMap<Integer, ShooterSkinConfig> getSkins() {
        // Returns the instance's own map, so changes made by a caller affect every later lookup.
        return getInstance().skins;
    }

    public static String getCurrentSkinJsonPath() {
        ShooterSkinConfig skin = getSkinData(getCurrentSkinIdStatic());
        // Used when the current id has no config row, for example if id 1 is missing from the
        // table.
        if (skin == null) return "images/game/ingame/shooter/Shoot_paotai.json";
        return skin.spinePath;
    }

    public static String getInnerBackgroundPath(int skinId) {
        return "images/game/ingame/nei-dizuo.png";
    }

    public static long getAdFreeUntil(int skinId) {
        return getInstance().getAdFreeTime(skinId);
    }

    public static ShooterSkinConfig getSkinData(int skinId) {
        return getInstance().skins.get(skinId);
    }

    public static int getCurrentSkinIdStatic() {
        return getInstance().getCurrentSkinId();
    }

    /**
     * Construction reads preferences and the config file, so the first static call bears that
     * cost.
     */
    private static GalraTraManager getInstance() {
        if (instance == null) {
            instance = new GalraTraManager();
        }
        return instance;
    }

    public static boolean isSkinAdFree(int skinId) {
        return getInstance().isAdFreeActive(skinId);
    }

    public static boolean isSkinUnlockedStatic(int skinId) {
        return getInstance().isSkinUnlocked(skinId);
    }

    private void loadConfig() {
        FileHandle file = ResourceManager.readFile("conf/galraTra.txt");
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(file.read()))) {
            // The first line is a header and is discarded; the loop then overwrites line with each
            // data row.
            String line = reader.readLine(); // skip header
            while ((line = reader.readLine()) != null) {
                // Blank lines and lines starting with # are skipped.
                if (SceneUtils.isNullOrEmpty(line) || line.startsWith("#")) continue;
                parseLine(line);
            }
        } catch (Exception e) {
            // Any failure is printed and swallowed; rows parsed before it stay in the map.
            e.printStackTrace();
        }
    }

    private void parseLine(String line) {
        // Columns in order: id, background image, spine path, unlock cost, ad-free minutes.
        // Missing or unreadable numbers default to 0 through the third argument.
        String[] fields = line.split("\t");
        int id = ArrayParser.getInt(fields, 0, 0);
        String bgImage = ArrayParser.getString(fields, 1);
        String spinePath = SceneUtils.normalizePath(ArrayParser.getString(fields, 2));
        int unlockCost = ArrayParser.getInt(fields, 3, 0);
        int adFreeTime = ArrayParser.getInt(fields, 4, 0);
        // Rows whose id is 0 or failed to parse are dropped.
        if (id > 0) {
            ShooterSkinConfig skin = new ShooterSkinConfig(id, bgImage, spinePath, unlockCost, adFreeTime);
            skins.put(skin.id, skin);
            Log.trace("ShooterSkinM", "加载配置:", skin);
        }
    }

    public static void useSkin(int skinId) {
        // Stores the id without checking it; getCurrentSkinId re-checks it on every read.
        getInstance().skinUsePrefs.setValue(skinId);
    }

    public static void extendAdFreeStatic(int skinId) {
        getInstance().extendAdFree(skinId);
    }

    public static void unlockSkin(int skinId) {
        getInstance().unlockPrefs.setValue(skinId, true);
    }
}
