/*
 * Samples one quadratic Bezier segment at equal arc-length steps. init stores the three points in
 * static fields and precomputes the coefficients of the curve's squared speed and its total
 * length. pointOnCurve then turns a step index into a curve parameter with Newton's method over
 * the closed-form arc length. Because all state is static, init must run before pointOnCurve, and
 * a second init overwrites the first curve.
 */
package app.ballpath;

import app.util2.Log;
import com.badlogic.gdx.Point;
import com.badlogic.gdx.g;
import com.badlogic.gdx.math.MathUtils;

public class BezierCurve {
    static float ax;
    static float ay;
    static float bx;
    static float by;
    static float cA;
    static float cB;
    static float cC;
    static float arcLength;
    static int steps;
    static Point p0 = new Point(0, 0);
    static Point p1 = new Point(0, 0);
    static Point p2 = new Point(0, 0);

    // 牛顿迭代求弧长对应的参数t
    private static float solveParam(float t, float targetLength) {
        // Starts from the guess ratio and steps by the length error divided by the speed, since
        // speed is the derivative of arc length. A NaN step keeps t, which then passes the 0.0002
        // convergence test. At the hundredth iteration a message is logged, and the current
        // estimate is returned when g.i is false.
        int iterCount = 0;

        while (true) {
            float result = t - (arcLengthAt(t) - targetLength) / derivative(t);
            if (Float.isNaN(result)) {
                result = t;
            }
            if (Math.abs(t - result) < 0.0002) {
                return result;
            }
            if (++iterCount == 100) {
                Log.print("轨道配置 点位需要调整! 3点Y轴过于水平.");
                if (!g.i) {
                    return result;
                }
            }
            t = result;
        }
    }

    // 曲线从0到t的弧长
    private static float arcLengthAt(float t) {
        // Closed form of the integral of sqrt(cA·t² + cB·t + cC) from 0 to t; a NaN logarithm term
        // is replaced by 0.
        float sqrtTerm = (float) Math.sqrt(cC + (cB + cA * t) * t);
        float linearPart = (float) (cA * 2.0F * t * sqrtTerm + cB * (sqrtTerm - Math.sqrt(cC)));
        float logStart = (float) Math.log(cB + Math.sqrt(cA) * 2.0 * Math.sqrt(cC));
        float logEnd = (float) Math.log(cB + 2.0F * cA * t + Math.sqrt(cA) * 2.0 * sqrtTerm);
        float scaledLinear = (float) (Math.sqrt(cA) * 2.0 * linearPart);
        double logPart = (cB * cB - cA * 4.0F * cC) * (logStart - logEnd);
        return (float) ((scaledLinear + (Double.isNaN(logPart) ? 0.0 : logPart)) / (Math.pow(cA, 1.5) * 8.0));
    }

    public static float[] pointOnCurve(float index) {
        // Valid indices run from 0 to steps; anything else gives null. Index k targets k/steps of
        // the total length, and the angle comes from the de Casteljau points lerp(p0,p1,t) and
        // lerp(p1,p2,t), truncated to ints, as the tangent direction in degrees.
        if (index >= 0.0F && index <= (float) steps) {
            float ratio = index / (float) steps;
            float components = solveParam(ratio, arcLength * ratio);
            float x = (1.0F - components) * (1.0F - components) * (float) p0.x
                    + 2.0F * (1.0F - components) * components * (float) p1.x
                    + components * components * (float) p2.x;
            float y = (1.0F - components) * (1.0F - components) * (float) p0.y
                    + 2.0F * (1.0F - components) * components * (float) p1.y
                    + components * components * (float) p2.y;
            Point prev = new Point((int) ((float) p0.x * (1.0F - components) + (float) p1.x * components),
                    (int) ((float) p0.y * (1.0F - components) + (float) p1.y * components)
            );
            Point next = new Point((int) (
                    (float) p1.x * (1.0F - components) + (float) p2.x * components),
                    (int) ((1.0F - components) * (float) p1.y
                            + components * (float) p2.y
                    )
            );
            return new float[]{x, y, MathUtils.atan2((float) (next.y - prev.y), (float) (next.x - prev.x))
                    * 180.0F / 3.1415927F
            };
        } else {
            return null;
        }
    }

    public static int init(Point p0, Point p1, Point p2, float per) {
        BezierCurve.p0.x = p0.x;
        BezierCurve.p0.y = p0.y;
        BezierCurve.p1.x = p1.x;
        BezierCurve.p1.y = p1.y;
        BezierCurve.p2.x = p2.x;
        BezierCurve.p2.y = p2.y;
        // With B(t) = a·t² + b·t + p0, where a = p0 − 2p1 + p2 and b = 2(p1 − p0), the squared
        // speed |B'(t)|² equals cA·t² + cB·t + cC with the coefficients below.
        ax = (float) (BezierCurve.p0.x - 2 * BezierCurve.p1.x + BezierCurve.p2.x);
        ay = (float) (BezierCurve.p0.y - 2 * BezierCurve.p1.y + BezierCurve.p2.y);
        bx = (float) (-2 * BezierCurve.p0.x + 2 * BezierCurve.p1.x);
        by = (float) (-2 * BezierCurve.p0.y + 2 * BezierCurve.p1.y);
        cA = 4.0F * (ax * ax + ay * ay);
        cB = 4.0F * (ax * bx + ay * by);
        cC = bx * bx + by * by;
        arcLength = arcLengthAt(1.0F);
        // The step count rounds length / per: with per 2, a length of 101 gives 50 because the
        // remainder 1 is not above 1, while 101.5 gives 51.
        steps = MathUtils.floor(arcLength / per);
        if (arcLength % per > per / 2.0F) {
            ++steps;
        }

        return steps;
    }

    private static float derivative(float t) {
        // Speed |B'(t)|, the derivative of arcLengthAt, used as the Newton slope.
        return (float) Math.sqrt(cA * t * t + cB * t + cC);
    }
}
