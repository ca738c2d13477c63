/*
 * Forwards invoke(arg1, arg2, arg3) to each held listener, in insertion order, while holding this
 * object's lock.
 */
package util.events;

/**
 * 把调用依次转发给集合中的每个监听者
 */
public final class MulticastTripleListener<T1,T2,T3> extends ListenerCollection<TripleListener<T1,T2,T3>> implements TripleListener<T1,T2,T3> {
    @Override
    public synchronized void invoke(T1 arg1, T2 arg2, T3 arg3) {
        for(TripleListener<T1,T2,T3> listener : this) {
            listener.invoke(arg1, arg2,arg3);
        }
    }
}
