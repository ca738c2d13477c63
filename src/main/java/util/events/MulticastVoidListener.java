/*
 * Forwards invoke() to each held listener, in insertion order, while holding this object's lock.
 */
package util.events;

/**
 * 把调用依次转发给集合中的每个监听者
 */
public final class MulticastVoidListener extends ListenerCollection<VoidListener> implements VoidListener {
    @Override
    public synchronized void invoke() {
        for(VoidListener listener : this) {
            listener.invoke();
        }
    }
}
