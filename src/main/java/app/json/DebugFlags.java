package app.json;

/**
 * Static debug switches, all off in a release (the debug menu flips testerMode).
 */
public class DebugFlags {
    public static boolean enabled = false;
    public static boolean debugMode = false;
    public static boolean testerMode = false;
    /** Lets GameInputHelper's debug input through, as g.i does. */
    public static boolean a = false;
}
