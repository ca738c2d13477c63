package app.net;

import app.network.FormRequest;

/** 请求结果数据 */
public class NetResultData extends FormRequest {
    /**
     * This replaces the base URL the request took from BaseApi on construction.
     */
    public void setMessage(String mes){
        this.baseUrl = mes;
    }
}
