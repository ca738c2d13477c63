/*
 * Forwards invoke(arg1, arg2) to each held listener, in insertion order, while holding this
 * object's lock.
 */
package util.events;

/**
 * 把调用依次转发给集合中的每个监听者
 */
public final class MulticastPairListener<T1,T2> extends ListenerCollection<PairListener<T1,T2>> implements PairListener<T1,T2> {
    @Override
    public synchronized void invoke(T1 arg1, T2 arg2) {
        for(PairListener<T1,T2> listener : this) {
            listener.invoke(arg1, arg2);
        }
    }
}
