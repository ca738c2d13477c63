package app.json;

import com.badlogic.gdx.math.MathUtils;

/**
 * Table sizing for IntIntMap, the copy of libGDX's IntIntMap. libGDX keeps this helper
 * (ObjectSet.tableSize) package-private, so it is repeated here with the same rule.
 */
class HashTables {
    /** The smallest power of two (at least 2) that holds capacity entries at loadFactor. */
    static int tableSize(int capacity, float loadFactor) {
        if (capacity < 0) throw new IllegalArgumentException("capacity must be >= 0: " + capacity);
        int tableSize = MathUtils.nextPowerOfTwo(Math.max(2, (int) Math.ceil(capacity / loadFactor)));
        if (tableSize > 1 << 30) throw new IllegalArgumentException("The required capacity is too large: " + capacity);
        return tableSize;
    }
}
