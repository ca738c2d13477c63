/*
 * Form request built on BaseRequest: encodeForm joins the URL-encoded parameters, and the typed
 * wrappers keep FormRequest as the return type when chaining.
 */
package app.network;

import com.badlogic.gdx.utils.ArrayMap;
import com.badlogic.gdx.utils.ObjectMap;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class FormRequest extends BaseRequest {

    /**
     * Public and not final, so reassigning any of these three changes encoding for every
     * FormRequest.
     */
    public static String CHARSET = "UTF-8";
    public static String EQUALS = "=";
    public static String PAIR_SEPARATOR = "&";

    private static String encode(String value, String charset) {
        try {
            // A null key or value encodes as an empty string, so a null value gives "key=".
            if (value == null) return "";
            return URLEncoder.encode(value, charset);
        } catch (UnsupportedEncodingException ex) {
            throw new IllegalArgumentException(ex);
        }
    }


    public String encodeForm() {
        StringBuilder encodedParams = new StringBuilder();
        // Example: name="a b" then id="7" give "name=a+b&id=7"; URLEncoder turns the space into
        // "+", pairs follow insertion order, the last "&" is cut below, and no params give "".
        for (ObjectMap.Entry<String, String> entry : params) {
            encodedParams.append(encode(entry.key, CHARSET));
            encodedParams.append(EQUALS);
            encodedParams.append(encode(entry.value, CHARSET));
            encodedParams.append(PAIR_SEPARATOR);
        }
        if (encodedParams.length() > 0) {
            encodedParams.deleteCharAt(encodedParams.length() - 1);
        }
        return encodedParams.toString();
    }

    public final InputStream getInputStream() throws IOException {
        return null;
    }

    public final ArrayMap<String, String> getHeaders() {
        return null;
    }

    public FormRequest addParam2(String key, String value) {
        // The base method returns this, so the cast always holds.
        return (FormRequest) super.addParam(key, value);
    }

    public FormRequest setPath2(String path) {
        return (FormRequest) super.setPath(path);
    }

}
