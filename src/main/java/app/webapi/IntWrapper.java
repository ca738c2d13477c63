/*
 * Holds one int given at construction, read back through getValue.
 */
package app.webapi;

public class IntWrapper {
    int val;

    public IntWrapper(int val) {
        this.val = val;
    }

    public int getValue() {
        return this.val;
    }
}
