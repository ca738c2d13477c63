/*
 * Forwards invoke(value) to each held listener, in insertion order, while holding this object's
 * lock.
 */
package util.events;

/**
 * 把调用依次转发给集合中的每个监听者
 */
public final class MulticastValueListener<T> extends ListenerCollection<ValueListener<T>> implements ValueListener<T> {
    @Override
    public synchronized void invoke(T value) {
        for(ValueListener<T> listener : this) {
            listener.invoke(value);
        }
    }
}
