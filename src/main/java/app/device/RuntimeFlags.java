/*
 * Shared boolean, false by default, set by direct field writes and volatile for cross-thread
 * visibility.
 */
package app.device;

public class RuntimeFlags {
    public static volatile boolean enabled;
}
