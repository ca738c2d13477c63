/*
 * Plain mutable holder of a list, a count, a config and a request.
 */
package app.ads;

import com.ironsource.adqualitysdk.sdk.StringFog;

import java.util.List;

public final class SessionState {

    public List items;
    public int count;
    public SessionConfig config;
    public SessionRequest request;

    static {
        StringFog.decrypt("", "");
    }
}
