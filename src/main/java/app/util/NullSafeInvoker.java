/*
 * Static helpers that call a listener with one, three or no arguments only when the listener is
 * non-null. A null listener becomes a no-op, while null arguments are passed through unchanged.
 */
package app.util;

import util.events.TripleListener;
import util.events.ValueListener;
import util.events.VoidListener;

/**
 * 空安全的回调调用工具类
 */
public class NullSafeInvoker {
    public static <T> void invokeOne(ValueListener<T> value, T arg) {
        if (value != null) value.invoke(arg);
    }

    public static <T1, T2, T3> void invokeThree(TripleListener<T1, T2, T3> value, T1 arg1, T2 arg2, T3 arg3) {
        if (value != null) value.invoke(arg1, arg2, arg3);
    }

    public static void invokeNoArg(VoidListener value) {
        if (value != null) value.invoke();
    }
}
