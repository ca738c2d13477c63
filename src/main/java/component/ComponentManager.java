/*
 * Keeps the one ComponentCallbacks hook in a static field; setCallbacks replaces it.
 */
package component;

/**
 * Holds the ComponentCallbacks hook.
 */
public class ComponentManager {
    private static ComponentCallbacks callbacks;

    public static void setCallbacks(ComponentCallbacks c) {
        callbacks = c;
    }
}
