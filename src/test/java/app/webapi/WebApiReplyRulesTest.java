/*
 * Runs the web API's request path against a proxy Gdx.net, so each reply's handling can be read
 * straight from the callback. The proxy's sendHttpRequest calls the listener at once with a reply
 * built from the fields status, body and headers. send sets those fields, calls sendGameVersion
 * and returns the outcome string the callback wrote. Because the answer arrives inside the call,
 * no frames or waiting are needed, and a request that never reaches Gdx.net leaves outcome null.
 */
package app.webapi;

import app.json.TimeUtil2;
import app.network.ApiResult;
import app.network.Callback;
import app.network.RequestError;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.net.HttpStatus;
import com.badlogic.gdx.t_2;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

import org.junit.Before;
import org.junit.Test;
import servertime.ServerTime;
import testsupport.Headless;

import static org.junit.Assert.*;

/** How the web API reads a server's reply (status, gzip body, Date header) and what it does with no server URL. */
public class WebApiReplyRulesTest {
    /**
     * Read by reply() at the moment the proxy answers; each test sets them before calling send.
     */
    int status;
    byte[] body;
    Map<String, String> headers = Collections.emptyMap();
    /**
     * Set by the callback to "ok …", "error …" or "fail"; it stays null until a callback runs.
     */
    String outcome;

    @Before
    public void app() {
        Headless.start();
        new t_2(null);
        ServerTime.setSource(System::currentTimeMillis);
        new DefaultApi(); // its class sets the shared URL once from the start's setting
        BaseApi.baseUrl = "http://server.invalid/api";
        // Gdx.net answers every request at once with the reply the test set
        Gdx.net = (Net) Proxy.newProxyInstance(Net.class.getClassLoader(), new Class<?>[]{Net.class}, (p, m, a) -> {
            // a[1] is the response listener passed to sendHttpRequest, and it gets the reply
            // before the call returns.
            if (m.getName().equals("sendHttpRequest")) ((Net.HttpResponseListener) a[1]).handleHttpResponse(reply());
            // Every other Net method returns false when declared boolean, else null. A null return
            // for a primitive boolean would throw on unboxing.
            return m.getReturnType() == boolean.class ? false : null;
        });
    }

    Net.HttpResponse reply() {
        return new Net.HttpResponse() {
            public byte[] getResult() { return body; }
            public String getResultAsString() { return new String(body); }
            public InputStream getResultAsStream() { return null; }
            public HttpStatus getStatus() { return new HttpStatus(status); }
            // Names are matched exactly against the map the test set; the default empty map means
            // no headers.
            public String getHeader(String name) { return headers.get(name); }
            public Map<String, List<String>> getHeaders() { return null; }
        };
    }

    String send(int status, byte[] body) {
        this.status = status;
        this.body = body;
        new DefaultApi().sendGameVersion(1L, "", new Callback<ApiResult>() {
            public void onSuccess(ApiResult result) { outcome = "ok " + result.getMessage(); }
            public void onError(RequestError error) { outcome = "error " + error.getMessage(); }
            public void onFail(Throwable failure) { outcome = "fail"; }
        });
        // The callback has already run here only because the proxy answered inside
        // sendGameVersion.
        return outcome;
    }

    @Test
    public void statusDecidesTheCallback() {
        assertEquals("ok {}", send(200, "{}".getBytes()));
        // A 204 with no body still succeeds, with an empty message.
        assertEquals("ok ", send(204, null));
        assertEquals("error Error: gone", send(404, "gone".getBytes()));
        // A negative status is not read as an HTTP code; the error reports a connection timeout
        // instead of a body.
        assertTrue(send(-1, null).startsWith("error Connection time out"));
    }

    @Test
    public void aGzipBodyIsUnpacked() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (GZIPOutputStream zip = new GZIPOutputStream(out)) {
            zip.write("{\"code\":0}".getBytes());
        }
        // reply() matches header names exactly, so this passes only if the API asks for
        // content-encoding in this lowercase spelling.
        headers = Collections.singletonMap("content-encoding", "gzip");
        assertEquals("ok {\"code\":0}", send(200, out.toByteArray()));
    }

    @Test
    public void theDateOfAnErrorReplySetsTheServerTime() {
        headers = Collections.singletonMap("Date", "Tue, 02 Jan 2024 10:00:00 GMT");
        send(500, new byte[0]);
        assertTrue(TimeUtil2.isEnabled());
        // The expected value is the header's instant in epoch milliseconds, with up to 1000 ms
        // allowed for the time since the reply.
        assertEquals(1704189600000L, TimeUtil2.now(), 1000);
    }

    @Test
    public void noServerUrlStopsTheRequestBeforeItIsSent() {
        // An empty base URL must stop the request before Gdx.net is reached.
        BaseApi.baseUrl = "";
        try {
            send(200, "{}".getBytes());
            fail("sent without a server");
        } catch (RuntimeException e) {
            assertEquals("Server URL not set!", e.getMessage());
        }
        // The proxy never answered, so no callback set outcome.
        assertNull(outcome);
    }
}
