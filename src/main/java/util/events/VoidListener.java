/*
 * Declares a callback with no arguments and no result, usable as a lambda target.
 */
package util.events;

/**
 * 无参数的监听者
 */
@FunctionalInterface
public interface VoidListener extends BaseListener {
    void invoke();
}
