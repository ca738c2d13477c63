/*
 * Assigns the static GlobalListenerHolder.listener an anonymous GlobalListener with no overrides.
 */
package app.platform;

import com.bellelio.marble.shoot.blast.GameActivity;

import listener.GlobalListener;
import listener.GlobalListenerHolder;

/**
 * 全局监听器注册器
 */
public class ListenerRegistrar {

    public void register(GameActivity activity) {
        GlobalListenerHolder.listener = new GlobalListener() {
        };
    }
}
