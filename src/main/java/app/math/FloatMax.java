/*
 * Finds the largest given float; with no arguments it returns negative infinity.
 */
package app.math;

public class FloatMax {
    public static float max(float... floats) {
        float max = Float.NEGATIVE_INFINITY;

        for (float f : floats) {
            max = Math.max(max, f);
        }

        return max;
    }
}
