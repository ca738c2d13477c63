/*
 * Declares a one-argument callback that returns a result and can be written as a lambda.
 */
package util.events;

/**
 * 带一个参数和返回值的回调
 */
@FunctionalInterface
public interface ResultFunction<T,TResult> extends BaseListener {
    TResult invoke(T arg);
}
