/*
 * Sends a FormRequest through Gdx.net and reports on the callback. A 2xx status calls onSuccess
 * with the reply bytes wrapped in TokenData, and any other status calls onError. A transport
 * failure or a cancel calls onFailure.
 */
package http;

import app.facebook.TokenData;
import app.network.FormRequest;
import app.network.NetCallback;
import app.network.RequestError;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;

/**
 * Posts a form request to its base URL and path through Gdx.net and hands the raw reply bytes to
 * the callback, like BaseApi.execute does for text replies.
 */
public class HttpClient {
    public static void send(FormRequest request, NetCallback<? super TokenData> callback) {
        Net.HttpRequest httpRequest = new Net.HttpRequest(request.getMethod());
        // Base URL and path are joined with exactly one slash.
        httpRequest.setUrl(request.getBaseUrl() + "/" + request.getPath());
        // 15000 ms, that is 15 seconds.
        httpRequest.setTimeOut(15000);
        httpRequest.setContent(request.encodeForm());
        Gdx.net.sendHttpRequest(httpRequest, new Net.HttpResponseListener() {
            @Override
            public void handleHttpResponse(Net.HttpResponse httpResponse) {
                int status = httpResponse.getStatus().getStatusCode();
                byte[] result = httpResponse.getResult();
                if (status < 200 || status >= 300) {
                    callback.onError(new RequestError("Error: " + status));
                } else {
                    // A missing body becomes an empty array, so TokenData is never given null.
                    callback.onSuccess(new TokenData(result == null ? new byte[0] : result));
                }
            }

            @Override
            public void failed(Throwable t) {
                callback.onFailure(t);
            }

            @Override
            public void cancelled() {
                // A cancel reaches the callback as a failure whose message is "cancelled".
                callback.onFailure(new RuntimeException("cancelled"));
            }
        });
    }
}
