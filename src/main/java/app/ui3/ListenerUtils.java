/*
 * Attaches touch listeners built by TouchEffects to an actor and returns that same actor, so calls
 * can be chained.
 */
package app.ui3;

import com.badlogic.gdx.graphics.Color;

import com.badlogic.gdx.scenes.scene2d.Actor;

import ui.widget.CooldownClickListener;

public class ListenerUtils {

  public static <T extends Actor> T addFlashEffect(T target, Color color, float intensity) {
    target.addListener(TouchEffects.createFlashListener(target, color, intensity));
    return target;
  }

  public static <T extends Actor> T addHoverScale(T target) {
    // Scales to 1.05 on press and back to 1.0 on release, each step over 0.083333336 s, which is
    // one twelfth of a second.
    CooldownClickListener listener = TouchEffects.createScaleListener(target, 1.05F, 0.083333336F, 1.0F, 0.083333336F);
    target.addListener(listener);
    return target;
  }
}
