/*
 * Turns a polyline into a chain of quadratic Bezier curves and appends their sampled points to a
 * caller's list.
 */
package app.road;

import com.badlogic.gdx.Point;

import app.ballpath.BezierCurve;
import com.badlogic.gdx.utils.Array;
import app.util2.Log;

/** Bezier-smooths a polyline of points into interpolated curve points. */
public class PathSmoother {

    /**
     * Each window of three input points gives one curve: p1 is input[0] first and otherwise the
     * midpoint of input[i] and input[i+1], p2 the middle point, p3 the next midpoint or, in the
     * last window, the final point. With A, B, C, D the curves run A, B, mid(B, C) then mid(B, C),
     * C, D, joining at midpoints. Fewer than three points add nothing.
     */
    public static void addSmoothCurve(Array<float[]> out, Point[] input, float tolerance) {
        if (input == null)
            return;
        Point p1 = new Point(0, 0);
        Point p2 = new Point(0, 0);
        Point p3 = new Point(0, 0);

        for (int i = 0; i < input.length - 2;) {
            if (i == 0) {
                p1.x = input[0].x;
                p1.y = input[0].y;
            } else {
                p1.x = (input[i].x + input[i + 1].x) / 2;
                p1.y = (input[i].y + input[i + 1].y) / 2;
            }
            p2.x = input[i + 1].x;
            p2.y = input[i + 1].y;

            if (i <= input.length - 4) {
                p3.x = (input[i + 1].x + input[i + 2].x) / 2;
                p3.y = (input[i + 1].y + input[i + 2].y) / 2;
            } else {
                p3.x = input[i + 2].x;
                p3.y = input[i + 2].y;
            }
            i++;

            // nudge the control point off a straight line
            if ((p3.x - p1.x) * (p2.y - p1.y) - (p3.y - p1.y) * (p2.x - p1.x) == 0) {
                p2.x++;
                p2.y++;
            }
            int cnt = BezierCurve.init(p1, p2, p3, tolerance);
            if (cnt == 0) {
                Log.print("steps:" + cnt + " " + p1 + p2 + p3);
            }
            // Only indices 1 through cnt are appended, and null results are skipped.
            for (int j = 1; j <= cnt; j++) {
                float[] xy = BezierCurve.pointOnCurve(j);
                if (xy != null)
                    out.add(xy);
            }
        }
    }

}
