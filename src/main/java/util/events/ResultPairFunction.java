/*
 * Declares a two-argument callback that returns a result and can be written as a lambda.
 */
package util.events;

/**
 * 回调
 */
@FunctionalInterface
public interface ResultPairFunction<T1,T2,TResult> extends BaseListener {
    TResult invoke(T1 arg1,T2 arg2);
}
