package util.events;

/**
 * 三元的监听者
 */
@FunctionalInterface
public interface TripleListener<T1,T2,T3> extends BaseListener {
    /**
     * @param arg1 第一个值
     * @param arg2 第二个值
     * @param arg3 第三个值
     */
    void invoke(T1 arg1, T2 arg2,T3 arg3);
}
