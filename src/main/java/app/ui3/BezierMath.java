package app.ui3;

import com.badlogic.gdx.math.o_2;

public class BezierMath {

    static final o_2 tempA = new o_2();
    static final o_2 tempB = new o_2();
    static final o_2 tempC = new o_2();
    static final o_2 tempD = new o_2();
    static final o_2 tempE = new o_2();
    static final o_2 tempF = new o_2();

    /**
     * Two linear interpolations, then one between their results. Example: t=0.5 with (0,0), (1,2),
     * (2,0) gives (1,1).
     */
    public static o_2 quadraticBezier(float interpolationAmount, o_2 point1, o_2 point2, o_2 point3) {
        tempA.set(point2).sub(point1).scl(interpolationAmount).add(point1);
        tempB.set(point3).sub(point2).scl(interpolationAmount).add(point2);
        tempF.set(tempB).sub(tempA).scl(interpolationAmount).add(tempA);
        // Returns shared static storage that the next call overwrites; copy the result to keep it,
        // and call from one thread only.
        return tempF;
    }
}
