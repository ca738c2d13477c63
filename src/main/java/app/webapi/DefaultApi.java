package app.webapi;

import app.persistence.WebRequestPreferences;
import servertime.ServerTime;
import app.util2.Log;
import com.badlogic.gdx.g;
import com.badlogic.gdx.t_2;

public class DefaultApi extends BaseApi {
    static {
        // Runs when DefaultApi is initialised and overwrites the shared base URL used by every
        // BaseApi with the server URL the start set (g.u).
        BaseApi.baseUrl = g.u;
    }

    @Override
    protected long currentTime() {
        // Sent as t, in milliseconds since the epoch.
        return System.currentTimeMillis();
    }

    @Override
    protected int getPlatformId() {
        return WebRequestPreferences.uidPref.getValue();
    }

    @Override
    protected String getChannel() {
        return t_2.q.c.c();
    }

    @Override
    protected void logDebug(String msg) {
        Log.trace("WebRequest", msg);
    }

    @Override
    protected void saveServerDate(String server) {
        ServerTime.sync(server);
    }
}
