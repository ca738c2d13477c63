package app.json;

import app.platform2.PrefFiles;

/**
 * One-time flags kept across runs (in the Module preferences): a feature's introduction has been
 * shown once it is set.
 */
public class UnlockState {

    public enum Unlock {
        WINNING_STRIKE
    }

    public static boolean isUnlocked(Unlock unlock) {
        return PrefFiles.getModule().getBoolean("Unlock_" + unlock.name(), false);
    }

    public static void setUnlocked(Unlock unlock) {
        PrefFiles.getModule().putBoolean("Unlock_" + unlock.name(), true).flush();
    }
}
