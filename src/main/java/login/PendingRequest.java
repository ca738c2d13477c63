/*
 * Holds one login request's token, name and listener as final fields, plus a settable progress
 * value; the constructor takes token, listener and name in that order, which differs from the
 * field order.
 */
package login;

public class PendingRequest {
    public final LoginListener listener;
    public final String token;
    public final String name;
    private int progress;

    public PendingRequest(String token, LoginListener callback, String name) {
        this.token = token;
        this.listener = callback;
        this.name = name;
    }

    public void setProgress(int p) {
        progress = p;
    }
}
