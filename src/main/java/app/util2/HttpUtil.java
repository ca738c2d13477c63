package app.util2;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import com.badlogic.gdx.Gdx;

import com.badlogic.gdx.utils.StreamUtils;

public class HttpUtil {

    public static String fetchXml(String a_url, String a_host) {
        String retVal = "";
        if (a_url != null && a_url.startsWith("http://")) {
            a_url = a_url.replace("http://", "https://");
        }

        InputStream is = null;
        try {
            URL url = null;
            try {
                url = new URL(a_url);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(10000);

                int code = conn.getResponseCode();
                if (code == HttpURLConnection.HTTP_OK) {
                    is = conn.getInputStream();
                    // The content length serves only as a size hint; the copy reads until the
                    // stream ends.
                    retVal = StreamUtils.copyStreamToString(is, conn.getContentLength());
                }
                Gdx.app.log("HttpUtil - getXMLContent -", url.toString() + ":" + code);

            } catch (Exception e) {
                // The log names the URL only if it was parsed, and retVal stays empty.
                Log.warn("HttpUtil - getXMLContent -", url == null ? "" : url.toString(), " -->");
                Log.printStack(2);
            }
        } finally {
            // Runs on success and on failure; is stays null after a non-200 status or an early
            // failure, and closeQuietly accepts that.
            StreamUtils.closeQuietly(is);
        }

        return retVal;
    }

}
