package events;

/**
 * A callback handed the outcome of an event, e.g. whether a purchase succeeded.
 */
public interface EventCallback<T> {
    void call(T value);
}
