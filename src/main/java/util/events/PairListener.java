package util.events;

/**
 * 二元的监听者
 */
@FunctionalInterface
public interface PairListener<T1,T2> extends BaseListener {
    /**
     * @param arg1 第一个值
     * @param arg2 第二个值
     */
    void invoke(T1 arg1, T2 arg2);
}
