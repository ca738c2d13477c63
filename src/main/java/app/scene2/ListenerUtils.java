package app.scene2;

import util.events.VoidListener;

import com.badlogic.gdx.scenes.scene2d.Actor;

import app.util.NullSafeInvoker;

import ui.widget.CooldownClickListener;

/** Utility class for creating and managing event listeners used in Scene2D actors. */
public class ListenerUtils {

  /**
   * Creates a {@link CooldownClickListener} that immediately executes the given {@link VoidListener}
   * when an actor is clicked.
   *
   * <p>This listener has a cooldown of zero.</p>
   *
   * @param listener The {@link VoidListener} to execute when the actor is clicked.
   * @return A {@link CooldownClickListener} with the supplied listener logic.
   */
  public static CooldownClickListener runListener(VoidListener listener) {
    // Zero cooldown, so every click runs the listener immediately.
    return new CooldownClickListener(
        0f, (event, x, y) -> NullSafeInvoker.invokeNoArg(listener));
  }

  /**
   * Creates a {@link CooldownClickListener} that adds a delayed action to the given actor when clicked.
   *
   * <p>The {@code listener} is executed {@code delaySec} seconds after the click.</p>
   *
   * @param actor        The Scene2D actor that receives the delayed action.
   * @param cooldownSec  Cooldown time in seconds passed to the click listener.
   * @param delaySec     Delay time in seconds before executing the listener.
   * @param listener     The {@link VoidListener} to execute after the delay.
   * @return A {@link CooldownClickListener} that executes the delayed click logic.
   */
  public static CooldownClickListener addActionListener(
      Actor actor,
      float cooldownSec,
      float delaySec,
      VoidListener listener) {
    // The action goes on the given actor, not the clicked one. Each accepted click adds its own
    // delayed action, so runs can overlap when clicks come faster than the delay.
    return new CooldownClickListener(
        cooldownSec,
        (event, x, y) -> actor.addAction(ActionFactory.delay(delaySec, listener)));
  }
}
