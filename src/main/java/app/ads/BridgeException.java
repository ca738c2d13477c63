/*
 * Checked exception carrying only a message string, with no cause attached.
 */
package app.ads;

public final class BridgeException extends Exception {

    public BridgeException(String message) {
        super(message);
    }
}
