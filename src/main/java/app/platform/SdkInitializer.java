/*
 * The constructor alone runs six registrars in a fixed order, each installing an implementation
 * through a static setter or field, so creating the object performs the whole registration.
 */
package app.platform;

import com.bellelio.marble.shoot.blast.GameActivity;

/**
 * 按顺序调用各 SDK 注册器
 */
public class SdkInitializer {

    public SdkInitializer(GameActivity activity) {
        registerSdks(activity);
    }

    private void registerSdks(GameActivity activity) {
        new ListenerRegistrar().register(activity);
        new CallbackRegistrar().register(activity);
        new ComponentRegistrar().register(activity);
        new ViewRegistrar().register(activity);
        new TimeProviderSetup().register(activity);
        new AnalyticsRegistrar().register(activity);
    }
}
