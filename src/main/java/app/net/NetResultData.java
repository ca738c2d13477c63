package app.net;

import app.network.NetData;

/** 请求结果数据 */
public class NetResultData extends NetData {
    /**
     * This replaces the message inherited from NetData after construction.
     */
    public void setMessage(String mes){
        this.message = mes;
    }
}
