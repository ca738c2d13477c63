package app.scene2;

import com.badlogic.gdx.scenes.scene2d.Actor;

import util.events.VoidListener;

/** Chaining implementations for various actor operations. */
public class ActorChains {

  /**
   * Adds a click listener to the actor that executes the listener after a delay.
   *
   * @param actor The actor to which the listener is attached.
   * @param cooldownSec The cooldown time in seconds passed to the click listener.
   * @param delaySec The delay time in seconds before the listener is executed after being triggered.
   * @param listener The listener to execute after the delay.
   * @param <T> The type of actor (extends {@link Actor}).
   * @return The same actor with the listener added, for chaining.
   */
  public static <T extends Actor> T addTimedAction(
      T actor, float cooldownSec, float delaySec, VoidListener listener) {
    // The actor both listens and carries the delayed action. Pending runs only advance while the
    // actor is acted, so removing it stops them.
    actor.addListener(ListenerUtils.addActionListener(actor, cooldownSec, delaySec, listener));
    return actor;
  }

  /**
   * Adds a simple run-on-click listener to the actor. When clicked, the listener is executed.
   *
   * @param actor The actor to which the listener is attached.
   * @param listener The listener to execute on click.
   * @param <T> The type of actor (extends {@link Actor}).
   * @return The same actor with the listener added, for chaining.
   */
  public static <T extends Actor> T addRunAction(T actor, VoidListener listener) {
    // There is no cooldown or delay, so each click runs the listener at once.
    actor.addListener(ListenerUtils.runListener(listener));
    return actor;
  }
}
