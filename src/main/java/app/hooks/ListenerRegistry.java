/*
 * Holds two static multicast listeners shared program-wide, one carrying g.a_2 values and one
 * carrying DisplayRotation values.
 */
package app.hooks;

import util.events.MulticastValueListener;

import com.badlogic.gdx.g;
import com.badlogic.gdx.DisplayRotation;

/**
 * 全局共享的多播监听器。
 */
public class ListenerRegistry {
    
    public static final MulticastValueListener<g.a_2> screenEvents = new MulticastValueListener<>();
    public static final MulticastValueListener<DisplayRotation> actorEvents = new MulticastValueListener<>();

}
