/*
 * Holds attributes with distinct bits, kept in ascending order of bits, together with a mask that
 * is the OR of all their bits. add either replaces the attribute that has the same bits or appends
 * one and re-sorts. Equality, ordering and hashing compare the masks first and then the attributes
 * position by position, sorting lazily through ensureSorted before any read.
 */
package app.material;

import java.util.Comparator;
import java.util.Iterator;

import com.badlogic.gdx.utils.Array;

public class AttributeSet implements Iterable<Attribute>, Comparator<Attribute>,
        Comparable<AttributeSet> {
    /**
     * Bits are only ever ORed in; nothing here clears them.
     */
    protected long attributeMask;
    protected final Array<Attribute> attributes = new Array();
    /**
     * Set to false by an append and back to true by ensureSorted, so the sort runs only when the
     * order may be stale.
     */
    protected boolean sorted = true;

    private final void addBits(long add) {
        this.attributeMask |= add;
    }

    /**
     * Starts from mask + 71. Each attribute adds mask * its hash * shift, where shift runs 7, 49,
     * 343, ... and is masked to 16 bits. The high and low 32 bits are then XORed into an int.
     */
    public int computeHash() {
        ensureSorted();
        int shift = 1;
        long hash = this.attributeMask + 71L;
        for (int i = 0, m = this.attributes.size; i < m; i++)
            hash += (this.attributeMask * this.attributes.get(i).hashCode()) * (shift =
                    7 * shift & 65535);
        return (int) (hash >> 32 ^ hash);
    }

    public final int compare(Attribute arg0, Attribute arg1) {
        return arg0.bits < arg1.bits ? -1 : (arg0.bits == arg1.bits ? 0 : 1);
    }

    public boolean equals(Object obj) {
        if (!(obj instanceof AttributeSet)) return false;
        if (obj == this) return true;
        AttributeSet compareSet = (AttributeSet) obj;
        return sameAs(compareSet, true);
    }

    public int compareTo(AttributeSet compareSet) {
        if (compareSet == this) return 0;
        // Different masks are ordered as signed longs, so a mask with bit 63 set is negative and
        // sorts first.
        if (this.attributeMask != compareSet.attributeMask) {
            return this.attributeMask < compareSet.attributeMask ? -1 : 1;
        }
        ensureSorted();
        compareSet.ensureSorted();
        // Equal masks with one distinct bit per attribute give both lists the same length and the
        // same bits at each index once they are sorted.
        for (int i = 0, m = this.attributes.size; i < m; i++) {
            int compare = this.attributes.get(i).compareTo(compareSet.attributes.get(i));
            if (compare != 0) {
                if (compare < 0) return -1;
                return compare <= 0 ? 0 : 1;
            }
        }
        return 0;
    }

    public final boolean hasBits(long type) {
        // A type of 0 is never reported as present. Otherwise every bit in type must be set in the
        // mask.
        return (type != 0L) && ((this.attributeMask & type) == type);
    }

    public int hashCode() {
        return computeHash();
    }

    protected int indexOfAttribute(long bits) {
        // The mask check skips the scan when the bits are absent; the scan then requires an exact
        // bits match.
        if (hasBits(bits)) {
            for (int i = 0, m = this.attributes.size; i < m; i++) {
                if (this.attributes.get(i).bits == bits)
                    return i;
            }
        }
        return -1;
    }

    public final Iterator<Attribute> iterator() {
        return this.attributes.iterator();
    }

    /**
     * With compareOrder false only the masks are compared. With true, the attributes at each
     * sorted position must also agree through sameHash.
     */
    public final boolean sameAs(AttributeSet compareSet, boolean compareOrder) {
        if (compareSet == this) return true;
        if (compareSet == null || this.attributeMask != compareSet.attributeMask)
            return false;
        if (!compareOrder) return true;

        ensureSorted();
        compareSet.ensureSorted();
        for (int i = 0, m = this.attributes.size; i < m; i++) {
            if (!this.attributes.get(i).sameHash(compareSet.attributes.get(i))) {
                return false;
            }
        }
        return true;
    }

    public final void add(Attribute attribute) {
        int index = indexOfAttribute(attribute.bits);
        if (index < 0) {
            addBits(attribute.bits);
            this.attributes.add(attribute);
            this.sorted = false;
        } else {
            this.attributes.set(index, attribute);
        }

        // After a replacement the flag is unchanged, so this call does nothing.
        ensureSorted();
    }

    public final void ensureSorted() {
        if (!this.sorted) {
            this.attributes.sort(this);
            this.sorted = true;
        }
    }
}
