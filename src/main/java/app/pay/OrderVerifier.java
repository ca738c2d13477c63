/*
 * Confirms a purchase by sending its details to a checking server over HTTP on a background
 * thread. verify builds a query URL from the app id, the purchase arguments, the platform and the
 * supplier's value. A worker thread then fetches the body and calls back true when it contains the
 * success marker, or false otherwise. An empty body retries by calling verify again, up to three
 * times for this object.
 */
package app.pay;

import events.EventCallback;

import callback.ValueSupplier;

import login.SocialLoginClient;

import app.view.GameViewCallbacks;

import log.Log;

import payment.PayVerifier;

import com.badlogic.gdx.utils.StreamUtils;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class OrderVerifier implements PayVerifier {
    public final ValueSupplier<String> tokenSupplier;
    public final String platform;

    public OrderVerifier(ValueSupplier<String> tokenSupplier, String platform) {
        this.tokenSupplier = tokenSupplier;
        this.platform = platform;
    }

    /**
     * UTF-8 is always available in Java, so the catch only satisfies the checked exception.
     */
    private static String encodeParam(Object value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Returns the body of a 200 response. Any other status, timeout or exception gives an empty
     * string, so callers cannot tell a failed request from an empty reply.
     */
    private String fetchBody(String url) {
        String body = "";
        InputStream responseStream = null;
        HttpURLConnection connection;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Connect waits up to 8 seconds and read up to 10.
            connection.setConnectTimeout(8000);
            connection.setReadTimeout(10000);
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                responseStream = connection.getInputStream();
                body = StreamUtils.copyStreamToString(responseStream, connection.getContentLength());
            }
        } catch (Exception e2) {
            e2.printStackTrace();
            return "";
        } finally {
            StreamUtils.closeQuietly(responseStream);
        }
        return body;
    }

    public static String cachedResult = "";
    /**
     * Never reset, so retries are counted across all verify calls on the same instance.
     */
    int retryCount;

    @Override
    public void verify(SocialLoginClient client, GameViewCallbacks callbacks, String product, String orderId, String token, EventCallback<Boolean> callback, String orderToken) {
        // The sku parameter carries the token argument, and the token parameter carries product.
        final String realUrl = "https://api1.paycheck.example/checkiap.jsp?dev=" + encodeParam(client.getAppId()) + "&sku=" + encodeParam(token) + "&token=" + encodeParam(product) + "&plat=" + encodeParam(this.platform) + "&uuId=" + encodeParam(tokenSupplier.call())+ "&from=" + encodeParam(orderToken);
        new Thread() {
            @Override
            public void run() {
                Log.warn("Pay", "开始进行验证调用..");
                String body = fetchBody(realUrl);
                // The length test alone covers both checks.
                if (body.length() == 0 || body.equals("")) {
                    // 最多重试 3 次
                    if (retryCount < 3) {
                        retryCount++;
                        client.notifyError("验证失败!继续尝试[" + retryCount + "/3]");
                        Log.warn("Pay", "验证失败!继续尝试[" + retryCount + "/3]");
                        // Retries at once with no delay, on a new thread, and reads the supplier
                        // again.
                        verify(client, callbacks, product, orderId, token, callback, orderToken);
                    } else {
                        client.notifyError("最大尝试次数,依然失败,返回失败.");
                        Log.warn("Pay", "最大尝试次数,依然失败,返回失败.");
                        // The callback runs on the worker thread in every branch, not on the
                        // caller's thread.
                        callback.call(false);
                    }
                } else if (body.contains("loveyou")) {
                    client.notifyError("验证返回 OK!进行后续处理");
                    Log.warn("Pay", "验证返回 OK!进行后续处理");
                    callback.call(true);
                } else {
                    client.notifyError("验证返回 无效订单!进行后续处理");
                    Log.warn("Pay", "验证返回 无效订单!进行后续处理");
                    callback.call(false);
                }
            }
        }.start();
    }
}
