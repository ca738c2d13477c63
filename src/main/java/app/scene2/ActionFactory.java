package app.scene2;

import util.events.VoidListener;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import com.badlogic.gdx.scenes.scene2d.Action;

import app.util.NullSafeInvoker;

/** Utility class for creating delayed actions. */
public class ActionFactory {

  /**
   * Creates a delayed action that executes a {@link VoidListener} after a given duration.
   *
   * @param duration The delay duration (in seconds).
   * @param listener The listener to execute after the delay.
   * @return A delayed {@link Action} that executes the listener.
   */
  public static Action delay(float duration, VoidListener listener) {
    // The listener runs on the first act after the delay has elapsed.
    return Actions.delay(duration, runOnAct(listener));
  }

  /**
   * Wraps the delayed action created by {@link #delay(float, VoidListener)} so that it repeats while the actor lives.
   *
   * @param duration The delay duration (in seconds).
   * @param listener The listener to execute after the delay.
   * @return The wrapped delayed action.
   */
  public static Action repeatEvery(float duration, VoidListener listener) {
    return Actions.forever(delay(duration, listener));
  }

  /**
   * Executes the listener immediately and returns an action that runs it again each time the duration ends.
   *
   * @param listener The listener to run.
   * @param duration The delay duration (in seconds).
   * @return The action created by {@link #repeatEvery(float, VoidListener)}.
   */
  public static Action runAndRepeatEvery(VoidListener listener, float duration) {
    // The listener runs here and again each time the delay ends.
    NullSafeInvoker.invokeNoArg(listener);
    return repeatEvery(duration, listener);
  }

  /**
   * Runs the listener immediately when the action executes.
   *
   * @param listener The listener to run.
   * @return A {@link Action} that runs the listener.
   */
  public static Action runOnAct(VoidListener listener) {
    return new Action() {
      @Override
      public boolean act(float delta) {
        NullSafeInvoker.invokeNoArg(listener);
        // Returning true ends the action after its first act, so the listener runs exactly once.
        return true;
      }
    };
  }

  /**
   * Runs the listener every interval seconds for as long as the actor lives.
   *
   * @param listener The listener to run.
   * @param interval The time between runs (in seconds).
   * @return A never-ending {@link Action}.
   */
  public static Action repeat(VoidListener listener, float interval) {
    return Actions.forever(delay(interval, listener));
  }
}
