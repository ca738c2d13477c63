/*
 * Base for requests: it carries a base URL, a relative path, a method and a form parameter map,
 * with fluent setters that return the same instance.
 */
package app.network;

import com.badlogic.gdx.utils.ArrayMap;
import app.webapi.BaseApi;

public abstract class BaseRequest {

    protected String path = "";
    protected String baseUrl = BaseApi.baseUrl;
    private String method = "POST";
    private int timeout = 3000;

    /**
     * 用来表单请求的参数
     */
    protected ArrayMap<String, String> params = new ArrayMap<String, String>();

    public ArrayMap<String, String> getParams() {
        return params;
    }

    public String getMethod() {
        return method;
    }



    public String getPath() {
        return path;
    }


    public String getBaseUrl() {
        String baseUrl = this.baseUrl;
        // A null or empty base URL fails here, when the URL is read, not when the request is
        // built.
        if (baseUrl == null || baseUrl.isEmpty()) {
            throw new RuntimeException("Server URL not set!");
        }
        return this.baseUrl;
    }

    public BaseRequest addParam(String key, String value){
        // ArrayMap keeps insertion order, and put replaces the value of an existing key.
        params.put(key, value);
        return this;
    }

    public BaseRequest setPath(String path) {
        this.path = path.trim();
        // Trims and removes one leading slash: " /user/info " becomes "user/info", and "//x"
        // becomes "/x".
        if (this.path.startsWith("/"))
            this.path = this.path.replaceFirst("/", "");
        return this;
    }

}
