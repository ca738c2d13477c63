/*
 * Stores int-to-int pairs in an open-addressing hash table with linear probing, using parallel
 * keys and values arrays in which a key of 0 marks an empty slot, so the real key 0 is held apart
 * in zeroValue and hasZeroValue. Lookups, puts and iterator removal all start at hashIndex and
 * step forward one slot at a time, wrapping through mask. put doubles the table once size reaches
 * threshold, and resize recomputes threshold, mask and shift before reinserting every key. Entries
 * are read through EntryIterator, which returns one reused Entry object per iterator.
 */
package app.json;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.Collections;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * An unordered map where the keys are ints and values are ints.
 */
public class IntIntMap implements Iterable<IntIntMap.Entry> {
    /**
     * Meaningful only while hasZeroValue is true.
     */
    int zeroValue;
    /**
     * Counts the zero key too, even though it is not stored in the arrays.
     */
    public int size;

    /**
     * A slot holding 0 is empty, which is why key 0 cannot live here.
     */
    int[] keys;
    int[] values;
    boolean hasZeroValue;

    /**
     * Checked in the constructor to lie strictly between 0 and 1, so threshold stays below the
     * table length and findIndex always reaches an empty slot.
     */
    private final float loadFactor;
    private int threshold;
    /**
     * Used by {@link #hashIndex(int)} to bit shift the upper bits of a {@code long} into a usable range (>= 0 and <= {@link #mask}).
     */
    protected int shift;
    /**
     * A bitmask used to confine hashcodes to the size of the table. Must be all 1 bits in its low positions, ie a power of two
     * minus 1.
     */
    protected int mask;
    /**
     * Created lazily by entries() and handed out in turn; each call marks the other one
     * unavailable.
     */
    private transient EntryIterator entriesIterOne;
    private transient EntryIterator entriesIterTwo;

    public IntIntMap() {
        this(51, 0.8f);
    }

    public boolean containsKey(int key) {
        if (key == 0)
            return hasZeroValue;
        return findIndex(key) >= 0;
    }

    public IntIntMap(int initialCapacity) {
        this(initialCapacity, 0.8f);
    }

    public IntIntMap(int initialCapacity, float loadFactor) {
        super();
        if (loadFactor <= 0f || loadFactor >= 1f)
            throw new IllegalArgumentException("loadFactor must be > 0 and < 1: " + loadFactor);
        this.loadFactor = loadFactor;
        // mask requires this size to be a power of two.
        int tableSize = HashTables.tableSize(initialCapacity, loadFactor);
        threshold = (int) (tableSize * loadFactor);
        mask = tableSize - 1;
        // Example: a table of 64 gives mask 63, which has 58 leading zeros as a long, so hashIndex
        // keeps the top 6 bits of the 64-bit product and yields 0..63.
        shift = Long.numberOfLeadingZeros(mask);
        keys = new int[tableSize];
        values = new int[tableSize];
    }

    /**
     * Returns an index >= 0 and <= {@link #mask} for the specified {@code item}.
     * <p>
     * This method can be overriden along with {@link #equals} and {@link #hashCode} if you wish to redefine
     * the meaning of key equality for this particular map.
     *
     * @param item the object to retrieve the hashcode for.
     * @return an index between 0 and {@link #mask} (inclusive).
     */
    protected int hashIndex(int item) {
        // The multiply is done in long arithmetic, and the unsigned shift keeps only the high
        // bits, so the result always falls in 0..mask.
        return (int) (((long) item * -7046029254386353131L) >>> shift);
    }

    public void put(int key, int value) {
        // Key 0 is the empty-slot marker in keys, so it is stored in the separate fields.
        if (key == 0) {
            zeroValue = value;
            if (!hasZeroValue) {
                hasZeroValue = true;
                size++;
            }
            return;
        }

        int index = findIndex(key);
        if (index >= 0) {
            values[index] = value;
            return;
        }

        // Decodes findIndex's miss result: -6 becomes slot 5, the empty slot where probing
        // stopped.
        index = -(index + 1);
        keys[index] = key;
        values[index] = value;
        // Size is raised before the check. With a table of 64 and loadFactor 0.8, threshold is 51,
        // so the put that brings size to 51 doubles the table to 128.
        if (++size >= threshold)
            resize(keys.length << 1);
    }

    @Override
    public Iterator<Entry> iterator() {
        return entries();
    }

    /**
     * Returns an iterator for the entries in the map. Remove is supported. Unless iterators are allocated on each call,
     * one of two cached iterator instances is reset and returned.
     */
    public EntryIterator entries() {
        // Fresh iterators keep available at its default true, so they never raise the nested-use
        // error.
        if (Collections.allocateIterators) return new EntryIterator(this);
        if (entriesIterOne == null) {
            entriesIterOne = new EntryIterator(this);
            entriesIterTwo = new EntryIterator(this);
        }
        // Both cached iterators start available, so the first call returns the second instance.
        // Each later call returns the other one and marks the previously returned iterator
        // unavailable, which makes its next and hasNext throw.
        if (!entriesIterOne.available) {
            entriesIterOne.reset();
            entriesIterOne.available = true;
            entriesIterTwo.available = false;
            return entriesIterOne;
        } else {
            entriesIterTwo.reset();
            entriesIterTwo.available = true;
            entriesIterOne.available = false;
            return entriesIterTwo;
        }
    }

    /**
     * Returns the slot holding key, or -(emptySlot + 1) on a miss, which is always negative. The
     * caller must handle key 0 itself, because probing treats 0 as empty.
     */
    private int findIndex(int key) {
        int[] keyTable = this.keys;
        int index = hashIndex(key);

        while (true) {
            int existing = keyTable[index];
            if (existing == 0)
                return -(index + 1); // Empty space was found.
            if (existing == key)
                return index;
            // increment by 1 with linear probing
            index = (index + 1) & mask;
        }
    }

    /**
     * @return default value if the key was not found
     */
    public int get(int key, int defaultValue) {
        // The zero key bypasses the table and falls back to defaultValue when absent.
        if (key == 0) {
            return hasZeroValue ? zeroValue : defaultValue;
        }

        int index = findIndex(key);
        return index >= 0 ? values[index] : defaultValue;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this)
            return true;
        if (!(obj instanceof IntIntMap))
            return false;
        IntIntMap other = (IntIntMap) obj;
        // With sizes and the zero entry already equal, checking that every table key here maps to
        // the same value in other is enough.
        if (other.size != size)
            return false;
        if (other.hasZeroValue != hasZeroValue)
            return false;
        if (hasZeroValue) {
            if (other.zeroValue != zeroValue)
                return false;
        }
        int[] keys = this.keys;
        int[] values = this.values;
        for (int i = 0, n = keys.length; i < n; i++) {
            int key = keys[i];
            if (key != 0) {
                // A stored value of 0 looks the same as a miss, so containsKey is consulted only
                // when 0 comes back.
                int otherValue = other.get(key, 0);
                if (otherValue == 0 && !other.containsKey(key))
                    return false;
                if (otherValue != values[i])
                    return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        // The terms are summed per entry, so the result does not depend on slot order or table
        // size, and equal maps hash alike.
        int h = size;
        if (hasZeroValue) {
            h += zeroValue;
        }

        int[] keyTable = this.keys;
        int[] valueTable = this.values;
        for (int i = 0, n = keyTable.length; i < n; i++) {
            int key = keyTable[i];
            if (key != 0) {
                h += key * 31 + valueTable[i];
            }
        }

        return h;
    }

    @Override
    public String toString() {
        if (size == 0)
            return "[]";

        StringBuilder buffer = new StringBuilder(32);
        buffer.append('[');

        int[] keys = this.keys;
        int[] values = this.values;
        // Walks the table from the end. The first loop prints one entry without a leading comma
        // and stops, and the second loop continues from that same i. When the zero key exists it
        // is printed first, and the scan starts at the end.
        int i = values.length;

        if (!hasZeroValue) {
            while (i-- > 0) {
                int key = keys[i];
                if (key == 0)
                    continue;
                buffer.append(key);
                buffer.append('=');
                buffer.append(values[i]);
                break;
            }
        } else {
            buffer.append("0=");
            buffer.append(zeroValue);
        }

        while (i-- > 0) {
            int key = keys[i];
            if (key == 0)
                continue;

            buffer.append(", ");
            buffer.append(key);
            buffer.append('=');
            buffer.append(values[i]);
        }

        buffer.append(']');
        return buffer.toString();
    }

    private void resize(int newSize) {
        int oldCapacity = keys.length;
        // threshold, mask and shift must be updated before reinsertion, because insertRehashed
        // calls hashIndex, which reads shift, and probes with mask.
        threshold = (int) (newSize * loadFactor);
        mask = newSize - 1;
        shift = Long.numberOfLeadingZeros(mask);

        int[] oldKeyTable = keys;
        int[] oldValueTable = values;

        keys = new int[newSize];
        values = new int[newSize];

        // The zero key is not in the arrays, so it survives the rebuild untouched.
        if (size > 0) {
            for (int i = 0; i < oldCapacity; i++) {
                int key = oldKeyTable[i];
                if (key != 0)
                    insertRehashed(key, oldValueTable[i]);
            }
        }
    }

    /**
     * Skips the equality check that findIndex does, because keys coming from the old table are
     * already unique; it takes the first empty slot.
     */
    private void insertRehashed(int item, int value) {
        int[] keyTable = this.keys;
        int index = hashIndex(item);

        while (true) {
            int other = keyTable[index];
            if (other == 0) {
                keys[index] = item;
                values[index] = value;
                return;
            }
            index = (index + 1) & mask;
        }
    }

    /**
     * A mutable holder filled in by EntryIterator.next.
     */
    public static class Entry {
        public int key;
        public int value;

        @Override
        public String toString() {
            return key + "=" + value;
        }
    }

    /**
     * cursor -1 stands for the zero key. lastReturned is -2 when nothing can be removed, and -1
     * after the zero key was returned.
     */
    private static class MapIterator {
        public boolean hasNext;

        final IntIntMap map;
        int cursor;
        int lastReturned;
        boolean available = true;

        public MapIterator(IntIntMap m) {
            this.map = m;
            reset();
        }

        /**
         * Moves cursor to the next occupied slot, or clears hasNext when the end of the table is
         * reached.
         */
        void advance() {
            hasNext = false;
            int[] keys = map.keys;
            for (int n = keys.length; ++cursor < n; ) {
                if (keys[cursor] != 0) {
                    hasNext = true;
                    break;
                }
            }
        }

        /**
         * When the zero key exists, cursor stays at -1 so that next returns it first.
         */
        public void reset() {
            lastReturned = -2;
            cursor = -1;
            if (map.hasZeroValue)
                hasNext = true;
            else
                advance();
        }

        /**
         * Must follow a call to next. Removing the zero key only clears its flag. Removing a table
         * key closes the gap by pulling later members of the probe chain back.
         */
        public void remove() {
            int i = lastReturned;
            if (i == -1 && map.hasZeroValue) {
                map.hasZeroValue = false;
            } else if (i < 0)
                throw new IllegalStateException("next must be called before remove.");
            else {
                IntIntMap m = this.map;
                int[] keys = m.keys;
                int[] values = m.values;
                int mask = m.mask;
                // Shift following entries of the probe chain back into the freed slot
                for (int i2 = i + 1; ; i2++) {
                    i2 &= mask;
                    int key = keys[i2];
                    if (key == 0)
                        break;
                    int slot = map.hashIndex(key);
                    // The key at i2 may fill the hole at i only if the hole lies between its home
                    // slot and i2 in probe order, with distances taken modulo the table size. With
                    // mask 7, hole 3, i2 5: home 2 gives 3 > 1, so it moves; home 4 gives 1 > 7,
                    // false, so it stays.
                    if (((i2 - slot) & mask) > ((i - slot) & mask)) {
                        keys[i] = key;
                        values[i] = values[i2];
                        i = i2;
                    }
                }
                keys[i] = 0;
                if (i != lastReturned)
                    cursor--;
            }
            // A second remove without another next now throws.
            lastReturned = -2;
            map.size--;
        }
    }

    public static class EntryIterator extends MapIterator implements Iterable<Entry>, Iterator<Entry> {
        /**
         * The same object comes back from every next, so callers must copy key and value if they
         * need them later.
         */
        private final Entry reusableEntry = new Entry();

        public EntryIterator(IntIntMap map) {
            super(map);
        }

        /**
         * Note the same entry instance is returned each time this method is called.
         */
        @Override
        public Entry next() {
            if (!hasNext)
                throw new NoSuchElementException();
            if (!available)
                throw new GdxRuntimeException("#iterator() cannot be used nested.");
            IntIntMap m = map;
            int[] keys = m.keys;
            int i = cursor;
            // cursor -1 means the zero key, whose value is held apart from the arrays.
            if (i == -1) {
                reusableEntry.key = 0;
                reusableEntry.value = m.zeroValue;
            } else {
                reusableEntry.key = keys[i];
                reusableEntry.value = m.values[i];
            }
            // Recorded so that remove knows which slot to clear.
            lastReturned = i;
            advance();
            return reusableEntry;
        }

        @Override
        public boolean hasNext() {
            if (!available)
                throw new GdxRuntimeException("#iterator() cannot be used nested.");
            return hasNext;
        }

        @Override
        public Iterator<Entry> iterator() {
            // Returns itself, so it works once in a for-each loop.
            return this;
        }
    }

}
