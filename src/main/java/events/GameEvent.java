package events;

/**
 * A purchase or restore callback handed to the purchase controller (GameViewCallbacks.onRoundStart
 * and onEventUpdate; GameActivity hands it NoopOrientationListeners); it declares nothing to
 * implement.
 */
public interface GameEvent {
    /** Called when the order is granted (purchase callback) or restored (restore callback). */
    default void call() {
    }
}
