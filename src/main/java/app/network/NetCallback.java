package app.network;

/**
 * Outcome of a request whose reply is kept as raw bytes (http.HttpClient): the reply, an error
 * status, or a transport failure.
 */
public interface NetCallback<T> {

    void onSuccess(T result);

    void onError(RequestError error);

    void onFailure(Throwable t);
}
