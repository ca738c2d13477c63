/*
 * Turns Play Billing response codes into log text. describeResult joins the numeric code, the
 * Chinese label from describeCodeZh and the result's debug message: code 1 with debug text "x"
 * gives rC[1] 用户取消:x. describeCodeEn holds the same table in English, and codes outside -3 to 8
 * map to UNKNOW(code) in both.
 */
package app.billing;

import com.android.billingclient.api.BillingResult;

public class BillingMessages {
    public static String describeResult(BillingResult result) {
        int code = result.getResponseCode();
        return "rC[" + code + "] " + describeCodeZh(code) + ":" + result.getDebugMessage();
    }
    public static String describeCodeZh(int code) {
        switch (code) {
            case -3: return "Google服务端响应超时";
            case -2: return "不支持的功能";
            case -1: return "Google服务端连接中断";
            case 0: return "OK";
            case 1: return "用户取消";
            case 2: return "无效服务";
            case 3: return "无效订单";
            case 4: return "无效商品";
            case 5: return "开发者错误";
            case 6: return "错误";
            case 7: return "已购买的商品";
            case 8: return "未购买的商品";
            default: return "UNKNOW(" + code + ")";
        }
    }
    public static String describeCodeEn(int code) {
        switch (code) {
            case -3: return "Service timeout";
            case -2: return "Feature not supported";
            case -1: return "Service disconnected";
            case 0: return "OK";
            case 1: return "User canceled";
            case 2: return "Service unavailable";
            case 3: return "Billing unavailable";
            case 4: return "Item unavailable";
            case 5: return "Developer error";
            case 6: return "Error";
            case 7: return "Item already owned";
            case 8: return "Item not owned";
            default: return "UNKNOW(" + code + ")";
        }
    }

}
