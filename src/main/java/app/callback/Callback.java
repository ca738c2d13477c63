package app.callback;

/**
 * A callback handed one value, e.g. the clicked actor.
 */
public interface Callback<T> {
    void call(T value);
}
