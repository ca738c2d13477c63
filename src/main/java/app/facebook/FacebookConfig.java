package app.facebook;

/**
 * Facebook 配置类
 * 本类提供了与 FacebookClient 相关的配置项
 */
public class FacebookConfig {
    /**
     * token 文件的名称
     */
    public String tokenFileName = ".gdxFacebookTokenData",

    /**
     * 您应用程序的 ID
     */
    appId = "YOUR_FACEBOOK_APP_ID",

    /**
     * 您应用程序的 app secret 密钥
     */
    appSecret = "YOUR_FACEBOOK_APP_SECRET",

    /**
     * 您应用程序的 Graph API 版本
     */
    apiVersion = "v8.0";

}
