package app.facebook;

/**
 * Facebook客户端持有者类
 * 用于管理应用程序中的Facebook客户端实例
 */
public class FacebookClientHolder {

    /**
     * 客户端实例
     */
    private static FacebookClient client;

    /**
     * 初始化客户端
     *
     * @param factory FacebookClientFactory 实例
     * @param config FacebookConfig 实例
     * @return 创建的FacebookClient实例
     */
    public static FacebookClient initClient(FacebookClientFactory factory, FacebookConfig config){
        // Replaces any client held before; the factory alone decides what is built from the
        // config.
        client = factory.createClient(config); // 创建客户端实例
        return client; // 返回客户端实例
    }

}
