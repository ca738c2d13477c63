/*
 * Installs into ComponentManager an anonymous ComponentCallbacks that overrides nothing.
 */
package app.platform;

import com.bellelio.marble.shoot.blast.GameActivity;

import component.ComponentCallbacks;
import component.ComponentManager;

/**
 * 组件注册器
 */
public class ComponentRegistrar {

    public void register(GameActivity activity) {
        ComponentManager.setCallbacks(new ComponentCallbacks() {
        });
    }
}
