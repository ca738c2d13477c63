/*
 * Rotates a point about a center by the given degrees, counterclockwise for positive angles when y
 * points up, and returns a new Vector2.
 */
package app.util2;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

public class PointRotator {

    public static Vector2 rotatePoint(float a_x, float a_y, float a_centerX, float a_centerY, float a_degrees) {
        float radCos = MathUtils.cosDeg(a_degrees);
        float radSin = MathUtils.sinDeg(a_degrees);

        float deltaX = a_x - a_centerX;
        float deltaY = a_y - a_centerY;

        Vector2 retVal = new Vector2();

        // Rotates the offset from the center, then adds the center back; e.g. (1, 0) about the
        // origin by 90 degrees gives about (0, 1).
        retVal.x = deltaX * radCos - deltaY * radSin + a_centerX;
        retVal.y = deltaX * radSin + deltaY * radCos + a_centerY;

        return retVal;
    }
}
