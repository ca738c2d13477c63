package app.webapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import app.network.ApiResult;
import app.network.CallbackTask;

import com.badlogic.gdx.g;
import com.badlogic.gdx.t_2;

import testsupport.Headless;

/** Job 75: with no server to be had, a request ends in its failure callback on the game thread. */
public class WebApiOfflineTest {

    @Test
    public void requestFailsOfflineAndReachesItsCallback() throws Exception {
        Headless app = Headless.start();
        t_2 game = t_2.q;
        String url = g.u;
        new t_2(null);
        try {
            send(app);
        } finally {
            t_2.q = game;
            g.u = url;
        }
    }

    private void send(Headless app) throws Exception {
        // The server URL is a setting; this host can never resolve (reserved .invalid name).
        g.u = "http://server.invalid/zmshoot";
        DefaultApi api = new DefaultApi();
        // DefaultApi copies g.u when its class loads, which an earlier test may have done.
        BaseApi.baseUrl = g.u;
        final Thread gameThread = Thread.currentThread();
        final CallbackTask.RequestStatus[] seen = new CallbackTask.RequestStatus[1];
        final Thread[] ranOn = new Thread[1];
        api.sendGameVersion(1L, "", new CallbackTask<ApiResult>("test") {
            @Override
            public void handleResult(ApiResult result) {
                seen[0] = CallbackTask.RequestStatus.SUCCESS;
            }

            @Override
            public void handleFailure() {
                seen[0] = status;
                ranOn[0] = Thread.currentThread();
            }
        });
        for (int i = 0; i < 300 && seen[0] == null; i++) {
            app.frames(1);
            Thread.sleep(50);
        }
        assertNotNull("no callback", seen[0]);
        assertEquals(CallbackTask.RequestStatus.FAILED, seen[0]);
        assertTrue(ranOn[0] == gameThread);
    }
}
