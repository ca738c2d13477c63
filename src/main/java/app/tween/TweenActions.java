/*
 * Builds a scene2d Action that moves a value linearly from its current reading to a target over a
 * fixed duration, pushing each step through the setter.
 */
package app.tween;

import util.events.ResultSupplier;
import util.events.ValueListener;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Action;

public class TweenActions {
    public static Action timedLerpAction(ResultSupplier<Float> getter, ValueListener<Float> setter, float duration, float to) {
        // The start value is read once when the action is built, not when it first acts.
        float from = getter.invoke();
        return new Action() {
            private float currentTime = 0;

            @Override
            public boolean act(float delta) {
                currentTime += delta;
                // Clamping makes the last step set exactly 'to'. Example: duration 2 with deltas
                // 1.5 then 1 gives alpha 0.75, then 1, and the action reports done.
                if (currentTime > duration) {
                    currentTime = duration;
                }
                float alpha = currentTime / duration;
                float result = MathUtils.lerp(from, to, alpha);
                setter.invoke(result);
                return currentTime >= duration;
            }
        };
    }
}
