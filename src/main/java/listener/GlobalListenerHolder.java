package listener;

/**
 * Holds the GlobalListener hook.
 */
public class GlobalListenerHolder {
    public static GlobalListener listener;
}
