/*
 * Receives either a token and name on success, or an error code and message.
 */
package login;

public interface LoginListener {
    void onSuccess(String token, String name);

    void onError(int code, String msg);
}
