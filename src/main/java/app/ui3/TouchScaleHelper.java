/*
 * Adds standard press effects to an actor: the highlight stacks flash, press scale and click
 * sound, while the pulse adds only flash and sound.
 */
package app.ui3;

import com.badlogic.gdx.graphics.Color;

import com.badlogic.gdx.scenes.scene2d.Actor;

public class TouchScaleHelper {

  public static <T extends Actor> T addHighlightEffect(T target) {
    // Alignment 1 is Align.center, so scaling grows and shrinks around the actor's middle.
    target.setOrigin(1);

    ButtonSoundHelper.addClickSound(ListenerUtils.addHoverScale(ListenerUtils.addFlashEffect(target, Color.WHITE, 1.25F)));
    return target;
  }

  public static <T extends Actor> T addPulseEffect(T target) {
    target.setOrigin(1);
    return ButtonSoundHelper.addClickSound(ListenerUtils.addFlashEffect(target, Color.WHITE, 1.25F));
  }
}
