package app.facebook;

/**
 * Facebook客户端工厂接口
 * 定义创建 FacebookClient 对象的抽象方法
 */
public interface FacebookClientFactory {

    /**
     * 创建 FacebookClient 对象
     *
     * @param config Facebook 配置类
     * @return 创建的 FacebookClient 对象
     */
    public FacebookClient createClient(FacebookConfig config);

}
