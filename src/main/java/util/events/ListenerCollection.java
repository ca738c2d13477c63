/*
 * Keeps an ordered ArrayList of listeners that subclasses fan their calls out to. add and remove
 * take either one listener or a whole collection: a collection is flattened on add and removed as
 * its last contiguous matching run. One reused iterator walks the list, and removals move its
 * cursor so a loop in progress neither skips nor repeats entries.
 */
package util.events;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

/**
 * 所有监听者的聚合
 */
abstract class ListenerCollection<F extends BaseListener> implements BaseListener, Iterable<F> {
    protected final List<F> listeners;
    ListenerCollection() {
        listeners = new ArrayList<>();
    }
    //将另一个集合里面的事件一一添加
    private boolean appendAll(ListenerCollection<F> other) {
        boolean appended = false;
        for(F listener : other.listeners) {
            // Only the last add's result is kept, so an empty other returns false.
            appended = appendOne(listener);
        }
        return appended;
    }
    //记录一个事件
    private boolean appendOne(F listener) {
        return listeners.add(listener);
    }
    private void removeRange(List<F> listener, int idx, int count) {
        for(int L = 0; L < count; ++L) {
            // Always removes at idx, because the list shifts left after each removal.
            listener.remove(idx);
        }
    }
    private boolean matchesAt(List<F> listeners, int idx, int count) {
        for(int i = 0; i < count; ++i) {
            if(!this.listeners.get(i + idx).equals(listeners.get(i))) {
                return false;
            }
        }
        return true;
    }
    //从后往前找到与另一个集合相同的连续监听者，并删除这一段
    private boolean removeAll(ListenerCollection<F> as) {
        int count = this.size();
        int eventCount = as.size();
        // Scanning down from the last possible start removes the latest match: [a,b,a,b] minus
        // [a,b] drops indices 2 and 3. An other longer than this collection never matches.
        for(int i = count - eventCount; i >= 0; --i) {
            if(matchesAt(as.listeners, i, eventCount)) {
                removeRange(listeners, i, eventCount);
                // Keeps a loop in progress pointing at the first element after the removed run.
                if(iterator.index > i) {
                    // For example, with the cursor at 5 and a run of length 2 at index 2, the
                    // cursor becomes 3. A cursor of 3, inside that run, drops to 2.
                    iterator.index -= Math.min(iterator.index - i, eventCount);
                }
                return true;
            }
        }
        return false;
    }
    //移除一个监听者
    private boolean removeOne(F listener) {
        int index = listeners.indexOf(listener);
        if(index == -1) {
            return false;
        }
        // For example, removing index 1 with the cursor at 3 moves the cursor to 2, so the entry
        // after the removed one is not skipped.
        if(index < iterator.index) {
            iterator.index--;
        }
        return listeners.remove(listener);
    }

    /**
     * 增加一个新的事件监听者
     */
    public boolean add(F listener) {
        if(listener == null) {
            return false;
        }
        if(listener instanceof ListenerCollection) {
            return appendAll((ListenerCollection<F>)listener);
        }
        else {
            return appendOne(listener);
        }
    }
    public void clear() {
        listeners.clear();
        // Without this reset, a stale cursor would not equal the new size of 0, and next would
        // throw.
        iterator.reset();
    }
    public final int size() {
        return listeners.size();
    }
    @Override
    public boolean equals(Object object) {
        if(this == object) {
            return true;
        }
        if(object instanceof ListenerCollection) {
            // Two collections are equal when both hold equal entries in the same order.
            return this.listeners.equals(((ListenerCollection)object).listeners);
        }
        return false;
    }
    //删除一个事件
    public boolean remove(F listener) {
        if(listener == null) {
            return false;
        }
        if(listener instanceof ListenerCollection) {
            return removeAll((ListenerCollection<F>)listener);
        }
        else {
            return removeOne(listener);
        }
    }
    @Override
    public int hashCode() {
        return Objects.hash(listeners);
    }
    protected ListenerIterator<F> iterator = new ListenerIterator<>();

    /**
     * 复用同一个迭代器，每次调用时重置位置
     */
    @Override
    public Iterator<F> iterator() {
        // Because this object is shared, starting a nested loop over the same collection resets
        // the position of the outer loop.
        iterator.reset();
        return iterator;
    }
    private class ListenerIterator<E extends BaseListener> implements Iterator<E> {
        private int index;
        private void reset() {
            index = 0;
        }
        @SuppressWarnings("unchecked")
        @Override
        public E next() {
            E value = (E)listeners.get(index);
            ++index;
            return value;
        }
        @Override
        public boolean hasNext() {
            return index != listeners.size();
        }
    }
}
