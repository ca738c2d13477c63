package events;

/**
 * A purchase or restore callback handed to the purchase controller (GameViewCallbacks.onRoundStart
 * and onEventUpdate); it declares nothing to implement.
 */
public interface GameEvent {
}
