/*
 * Keeps a static registry that maps up to 64 alias strings to single-bit long masks. Subclasses
 * call register once per alias to get their type bit, then pass that bit to the constructor.
 * nameOf and bitForName convert between a bit and its alias. Two attributes are equal when their
 * bits match and sameHash agrees, and the hash depends only on the bit's position.
 */
package app.material;

import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.Array;

public abstract class Attribute implements Comparable<Attribute> {
    private final static Array<String> registry = new Array();
    private final int bitIndex;
    public final long bits;

    /**
     * Scans for the lowest set bit: for type 4 the loop stops at i = 2 and returns the alias at
     * index 2. For type 0 the loop never runs, i stays -1, and the result is null.
     */
    public static final String nameOf(long type) {
        int i = -1;
        while (type != 0L && ++i < 63 && (type >> i & 1L) == 0L) {
        }

        return i >= 0 && i < registry.size ? (String) registry.get(i) : null;
    }

    /**
     * Linear search over the registry; returns 0 when the alias has not been registered.
     */
    public static final long bitForName(String alias) {
        int i = 0;

        for (int m = registry.size; i < m; ++i) {
            if (((String) registry.get(i)).compareTo(alias) == 0) {
                return 1L << i;
            }
        }

        return 0L;
    }

    /**
     * Registering a duplicate alias returns its existing bit. A new alias gets the bit of its
     * index, so the third alias receives 1L << 2 = 4. Registration throws once 64 aliases exist,
     * because a long has no further bits.
     */
    protected static final long register(String alias) {
        long existing = bitForName(alias);
        if (existing != 0L) return existing;

        if (registry.size >= 64) {
            throw new GdxRuntimeException("Cannot register " + alias + ", maximum registered attribute count reached.");
        }
        registry.add(alias);
        return 1L << registry.size - 1;
    }

    protected Attribute(long type) {
        this.bits = type;
        // Only the lowest set bit counts, so a multi-bit type is indexed by its lowest bit. A type
        // of 0 gives index 64.
        this.bitIndex = Long.numberOfTrailingZeros(type);
    }

    protected boolean sameHash(Attribute other) {
        return other.hashCode() == this.hashCode();
    }

    public boolean equals(Object other) {
        if (other == null) return false;
        if (other == this) return true;
        if (!(other instanceof Attribute)) return false;
        Attribute attribute = (Attribute) other;
        if (this.bits != attribute.bits) return false;
        return sameHash(attribute);
    }

    public int hashCode() {
        // The hash depends only on the bit position: bits 4 has index 2, which gives 14978.
        return this.bitIndex * 7489;
    }

    public String toString() {
        return nameOf(this.bits);
    }
}
