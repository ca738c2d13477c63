/*
 * Holds a block's full flag, a bits reference and a shared flag, with equals, hashCode and
 * toString built from all three. The no-argument constructor leaves bits null and the block
 * unshared. The other constructor stores the given bits as they are and marks the block shared, so
 * changes made through the caller's reference show up here.
 */
package regex.block;

class Block {
    private final static regexodus.ds.b_2 emptyBits = new regexodus.ds.b_2();
    private final static regexodus.ds.b_2 fullBits = new regexodus.ds.b_2();
    private boolean isFull;
    private regexodus.ds.b_2 bits;
    private boolean shared;

    static {
        fullBits.a(0, 255);
    }

    Block() {
        shared = false;
    }

    public boolean equals(Object other) {
        if (this == other) return true;
        if (other == null || getClass() != other.getClass()) return false;
        Block block = (Block) other;
        if (isFull != block.isFull) return false;
        if (shared != block.shared) return false;
        // Bits are compared with their own equals; a null bits value equals only another null.
        return bits != null ? bits.equals(block.bits) : block.bits == null;
    }

    /**
     * Uses the same three fields as equals, so equal blocks hash alike.
     */
    public int hashCode() {
        int result;
        result = (isFull ? 1 : 0);
        result = 31 * result + (bits != null ? bits.hashCode() : 0);
        result = 31 * result + (shared ? 1 : 0);
        return result;
    }

    public String toString() {
        return "Block{" + "isFull=" + isFull
            + ", bits=" + bits
            + ", shared=" + shared
            + '}';
    }

    Block(regexodus.ds.b_2 bits) {
        this.bits = bits;
        shared = true;
    }
}
