/*
 * Declares a one-argument callback with no result, usable as a lambda target.
 */
package util.events;

@FunctionalInterface
public interface ValueListener<T> extends BaseListener {
    void invoke(T value);
}
