package app.curve;

/** Called once a ball path has sampled its curve; nothing in the game listens to it. */
public class CurveBuildHook {
    public static void onCurveBuilt() {
    }
}
