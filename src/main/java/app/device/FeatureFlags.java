/*
 * Global on/off switch; volatile makes a write on one thread visible to readers on other threads.
 */
package app.device;

public class FeatureFlags {
    public static volatile boolean enabled = true;

    public static void setEnabled(boolean enabled) {
        FeatureFlags.enabled = enabled;
    }
}
