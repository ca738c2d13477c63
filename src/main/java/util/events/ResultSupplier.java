/*
 * Declares a callback with no arguments that returns a result and can be written as a lambda.
 */
package util.events;

/**
 * 无参数、带返回值的回调
 */
@FunctionalInterface
public interface ResultSupplier<TResult> extends BaseListener {
    TResult invoke();
}
