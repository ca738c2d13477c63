/*
 * Evaluates a quadratic Bezier curve by repeated linear interpolation: one step between each pair
 * of adjacent points, then one step between those two results.
 */
package app.ui3;

import com.badlogic.gdx.math.Vector2;

public class BezierMath {

    static final Vector2 tempA = new Vector2();
    static final Vector2 tempB = new Vector2();
    static final Vector2 tempC = new Vector2();
    static final Vector2 tempD = new Vector2();
    static final Vector2 tempE = new Vector2();
    static final Vector2 tempF = new Vector2();

    public static Vector2 quadraticBezier(float interpolationAmount, Vector2 point1, Vector2 point2, Vector2 point3) {
        tempA.set(point2).sub(point1).scl(interpolationAmount).add(point1);
        tempB.set(point3).sub(point2).scl(interpolationAmount).add(point2);
        // The result is the shared static tempF, so the next call overwrites it; copy it to keep
        // it. Example at t 0.5 with (0,0), (2,0), (2,2): A (1,0), B (2,1), result (1.5,0.5).
        tempF.set(tempB).sub(tempA).scl(interpolationAmount).add(tempA);
        return tempF;
    }
}
