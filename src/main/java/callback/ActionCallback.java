package callback;

/**
 * A callback with no argument, run when an action or animation is done.
 */
public interface ActionCallback {
    void call();
}
