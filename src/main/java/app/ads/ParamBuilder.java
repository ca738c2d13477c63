/*
 * Holds three maps keyed by id, for value, type and default, and builds a lookup key from a JSON
 * object. buildKey joins four optString reads, with a fixed separator between the first and the
 * second. A missing key adds an empty string, so different objects can yield the same key. The
 * builder argument is not read.
 */
package app.ads;

import com.ironsource.adqualitysdk.sdk.StringFog;

import java.util.HashMap;

import org.json.JSONObject;

public final class ParamBuilder {

    public final HashMap id2Value = new HashMap<>();
    public final HashMap id2Type = new HashMap<>();
    public final HashMap id2Default = new HashMap<>();

    static {
        StringFog.decrypt("", "");
    }

    public static String buildKey(ParamBuilder builder, JSONObject json) {
        return json.optString(StringFog.decrypt("", ""))
            + StringFog.decrypt("", "")
            + json.optString(StringFog.decrypt("", ""))
            + json.optString(StringFog.decrypt("", ""))
            + json.optString(StringFog.decrypt("", ""));
    }

}
