package app.json;

import com.badlogic.gdx.graphics.Color;

/**
 * Fixed settings of play and the debug switches (all off in a release).
 */
public class GameConfig {

    /** Speeds are distances per 1/60 s; times are seconds. */
    public static float ballRadius = 30f;
    public static float ballSpeed = 20f;
    public static float initialSpeed = 20f;
    public static float minSpeed = 10f;
    public static float maxSpeed = 40f;
    public static float speedUpFactor = 1.1f;
    public static float speedUpInterval = 0.1f;
    public static float phaseOneTime = 0.05f;
    public static float phaseTwoTime = 0.1f;

    /** When set, the game scene shows this colour instead of its background picture. */
    public static Color customBackgroundColor = null;

    public static boolean disableNetLevels = false;
    /** When set, files asked for encrypted are kept plain. */
    public static boolean encryptPrefs = false;
    public static boolean debug = false;
    public static boolean debugMode = false;
    public static boolean testMode = false;

    /** Bounds of the roll a level's settings take (LevelSettings). */
    public static int getMinValue() {
        return 1;
    }

    public static int getMaxValue() {
        return 100;
    }
}
