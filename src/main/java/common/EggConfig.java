package common;

/**
 * Bounds of the random counters behind the golden egg of the preparation dialog
 * (PreparationService.refresh): type 1 counts levels played, type 2 ads watched, type 3 defeats.
 * Each takes true for the lower bound and false for the upper one; all stay below 50, the
 * "never set" marker of PreparationService.init.
 */
public class EggConfig {
    public static int type1Range(boolean min) {
        return min ? 3 : 6;
    }

    public static int type2Range(boolean min) {
        return min ? 2 : 4;
    }

    public static int type3Range(boolean min) {
        return min ? 2 : 3;
    }
}
