/*
 * Reads two boolean flags and a text label out of a JSON object once, at construction, into final
 * fields; the label passes through TextSanitizer.sanitize before it is stored.
 */
package app.ads;

import com.ironsource.adqualitysdk.sdk.StringFog;

import org.json.JSONObject;

public final class AdFlags {

    public final boolean enabled;
    public final boolean visible;
    public final String label;

    static {
        StringFog.decrypt("", "");
        StringFog.decrypt("", "");
        StringFog.decrypt("", "");
        StringFog.decrypt("", "");
    }

    public AdFlags(JSONObject obj) {
        // optBoolean yields false when the key is absent or not a boolean, so a missing flag reads
        // as off.
        enabled = obj.optBoolean(StringFog.decrypt("", ""));
        visible = obj.optBoolean(StringFog.decrypt("", ""));
        // optString returns an empty string for a missing key, so sanitize is always given a
        // non-null string.
        label = TextSanitizer.sanitize(obj.optString(StringFog.decrypt("", "")));
    }

}
