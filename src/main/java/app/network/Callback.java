/*
 * Receives one of three outcomes: a parsed result, a request error, or a thrown failure.
 */
package app.network;

public interface Callback<T extends ApiResult> {

    void onSuccess(T result);

    void onError(RequestError requestError);

    void onFail(Throwable failure);
}
