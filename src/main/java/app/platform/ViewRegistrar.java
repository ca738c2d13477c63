/*
 * Gives FacebookClientHolder a factory plus a new FacebookConfig. The factory does not use the
 * config it receives; it returns an anonymous FacebookClient holding its own new FacebookConfig.
 */
package app.platform;

import app.facebook.FacebookClient;
import app.facebook.FacebookClientFactory;
import app.facebook.FacebookClientHolder;
import app.facebook.FacebookConfig;

import com.bellelio.marble.shoot.blast.GameActivity;

/**
 * 客户端工厂注册器
 */
public class ViewRegistrar {

    public void register(GameActivity activity) {
        FacebookClientHolder.initClient(new FacebookClientFactory() {
            @Override
            public FacebookClient createClient(FacebookConfig config) {
                return new FacebookClient() {
                    FacebookConfig config = new FacebookConfig();
                };
            }
        }, new FacebookConfig());
    }
}
