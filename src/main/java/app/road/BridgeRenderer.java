/*
 * Renders one stretch of a road path, from startIndex to endIndex inclusive, into an RGBA pixmap
 * at half resolution. render halves the points, sizes a padded grid around the stretch's bounding
 * box and reports the grid's full-resolution corner through the out vector. drawRoads fills
 * distances with each cell's distance to the nearest sampled road point, derives shade, then cuts
 * half-disks at both ends. paintPixels turns distances and shade into bytes. The fields hold
 * per-call state and each render call overwrites them.
 */
package app.road;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

import java.nio.ByteBuffer;

import com.badlogic.gdx.utils.Array;
import app.util2.Log;

/** Builds the shadow texture for one bridge segment of a road path. */
public class BridgeRenderer {

    /**
     * Grid size in cells, the half road width inside which cells count as road, and the width of
     * the semi-transparent outer band; render sets all four.
     */
    int gridWidth, gridHeight, margin, lineWidth;
    Vector2 origin;
    int startIndex, endIndex;
    /**
     * Row-major per-cell distance to the nearest stamped sample, indexed gridWidth * y + x; cells
     * no sample comes near keep baseLevel.
     */
    float[] distances;
    /**
     * Starting distance for every cell, max(margin * 2, margin + lineWidth), which is 20 with
     * defaults; paintPixels draws cells at this distance as transparent.
     */
    int baseLevel;

    Color lightColor = new Color(RenderConfig.roadColor);
    Color darkColor = new Color(RenderConfig.shadowColor);

    /**
     * Copied from RenderConfig when the instance is built, so later config changes do not reach an
     * existing renderer; radius and border set both the shading and the grid padding.
     */
    int radius = RenderConfig.fadeLength;
    int subSteps = RenderConfig.subdivisions;
    int gap = RenderConfig.baseOffset;
    float[] shade;
    int border = RenderConfig.sampleRange;

    /**
     * Clears a half-disk of radius roadWidth + borderWidth + 2 (32 with defaults) around (cx, cy)
     * by setting distances to r + 1, which paintPixels draws as transparent. c lies on the circle
     * at angle degrees, and a cell is kept only when the cross product test is not positive, which
     * selects the half counterclockwise of that direction, diameter included.
     */
    private void markArc(float cx, float cy, float angle) {
        float r = RenderConfig.roadWidth + RenderConfig.borderWidth + 2;
        int x0 = (int) Math.max(0, cx - r), x1 = (int) Math.min(gridWidth, cx + r);
        int y0 = (int) Math.max(0, cy - r), y1 = (int) Math.min(gridHeight, cy + r);
        float r2 = r * r;
        Vector2 c = new Vector2(cx + r * MathUtils.cosDeg(angle), cy + r * MathUtils.sinDeg(angle));
        for (int x = x0; x <= x1; x++) {
            for (int y = y0; y <= y1; y++) {
                int idx = gridWidth * y + x;
                float rx = x - cx, ry = y - cy;
                if (Vector2.len2(rx, ry) > r2 || rx * (c.y - cy) - (c.x - cx) * ry > 0)
                    continue;
                // Cells past the end of the array are logged and skipped rather than written.
                if (idx >= distances.length) {
                    Log.warn("OutOfRange [", x, ",", y, "]");
                    continue;
                }
                distances[idx] = r + 1;
            }
        }
    }

    /**
     * How far inside the road edge a distance lies; with margin 10, d = 4 gives 6 and any d above
     * 10 gives 0.
     */
    private float clearance(float d) {
        if (d > margin)
            return 0;
        return margin - d;
    }

    /**
     * Lowers each cell within r of (cx, cy) to its distance from that point when nearer, so
     * distances ends up holding the minimum over all samples; because cells start at 20 with
     * defaults, only samples closer than that change a cell.
     */
    private void stampDistance(float cx, float cy) {
        float r = RenderConfig.roadWidth + RenderConfig.borderWidth + 2;
        int x0 = (int) Math.max(0, cx - r), x1 = (int) Math.min(gridWidth, cx + r);
        int y0 = (int) Math.max(0, cy - r), y1 = (int) Math.min(gridHeight, cy + r);
        float r2 = r * r;
        for (int x = x0; x <= x1; x++) {
            for (int y = y0; y <= y1; y++) {
                int idx = gridWidth * y + x;
                float d2 = Vector2.len2(x - cx, y - cy);
                if (d2 > r2)
                    continue;
                float dist = (float) Math.sqrt(d2);
                if (idx >= distances.length)
                    Log.warn("OutOfRange [", x, ",", y, "]");
                else if (distances[idx] > dist)
                    distances[idx] = dist;
            }
        }
    }

    /**
     * Points are shifted by (ox, oy) into grid cells. Each segment is stamped at subSteps evenly
     * spaced positions starting at its first point, and its far end is stamped as the next
     * segment's first sample, so the final point needs its own stamp.
     */
    private void drawRoads(Array<float[]> points, float ox, float oy) {
        for (int i = startIndex; i < endIndex; i++) {
            float[] a = points.get(i), b = points.get(i + 1);
            // With subSteps 2, a segment from (0, 0) to (10, 4) is stamped at (0, 0) and (5, 2).
            float dx = (b[0] - a[0]) / subSteps, dy = (b[1] - a[1]) / subSteps;
            for (int s = 0; s < subSteps; s++)
                stampDistance(a[0] + ox + dx * s, a[1] + oy + dy * s);
        }
        float[] end = points.get(endIndex);
        stampDistance(end[0] + ox, end[1] + oy);

        // Each cell is compared with the one border rows below, clamped to the last row. On the
        // road centre with defaults, clearHere is 10/35 and clearAhead is 10/30, so s =
        // 0.667*0.714*0.85 ≈ 0.40 before Interpolation.circleIn.
        for (int x = 0; x < gridWidth; x++) {
            for (int y = 0; y < gridHeight; y++) {
                int here = gridWidth * y + x;
                int ahead = gridWidth * Math.min(gridHeight - 1, y + border) + x;
                float clearHere = clearance(distances[here]) / (border + radius);
                float clearAhead = clearance(distances[ahead]) / radius;
                float s = Math.max(0, 1 - clearAhead) * ((1 - clearHere) * 0.85f);
                shade[here] = Interpolation.circleIn.apply(s);
            }
        }
        // Arcs are cut after shading, so cleared cells keep their shade values but paint as
        // transparent. The third element of a point is an angle in degrees; with the plus and
        // minus 90 offsets, the start clears the half facing angle + 180 and the end the half
        // facing angle.
        float[] s0 = points.get(startIndex);
        markArc(s0[0] + ox, s0[1] + oy, s0[2] + 90);
        float[] e0 = points.get(endIndex);
        markArc(e0[0] + ox, e0[1] + oy, e0[2] - 90);

    }

    /**
     * Bands with defaults (margin 10, lineWidth 3): below 10 the road colour; from 10 to 11 a
     * blend from light toward dark, also darkened up to 20% toward black; from 11 to 13 the dark
     * colour with alpha falling from 2/3 toward 0; farther cells get four zero bytes.
     */
    private void paintPixels(byte[] pm) {
        Color c = new Color();
        int m = margin + 1, l = margin + lineWidth;
        for (int y = 0; y < gridHeight; y++) {
            for (int x = 0; x < gridWidth; x++) {
                int idx = gridWidth * y + x, pos = idx * 4;
                float d = distances[idx];
                boolean inside;
                if (d < margin) {
                    inside = true;
                    c.set(lightColor);
                } else if (d < m) {
                    inside = false;
                    ColorUtils.lerp(c, darkColor, lightColor, m - d);
                    ColorUtils.lerp(c, c, Color.BLACK, (m - d) * 0.2f);
                } else if (d < l) {
                    inside = false;
                    c.set(darkColor);
                    c.a = (l - d) / (float) lineWidth;
                } else {
                    pm[pos++] = 0;
                    pm[pos++] = 0;
                    pm[pos++] = 0;
                    pm[pos] = 0;
                    continue;
                }
                // Alpha is read before the shade blend because lerping toward Color.BLACK also
                // moves alpha.
                float a = c.a;
                if (inside && shade[idx] > 0)
                    ColorUtils.lerp(c, c, Color.BLACK, Interpolation.sineOut.apply(shade[idx]));
                ColorUtils.writeRgba(pm, pos, c, a);
            }
        }
    }

    /**
     * The caller's list is changed: every point, not only those in range, is halved in place, and
     * the list is cleared before returning. start must not exceed end, and the points at both ends
     * need an angle as their third element.
     */
    public Pixmap render(Array<float[]> points, int start, int end, Vector2 out) {
        origin = out;
        startIndex = start;
        endIndex = end;

        margin = RenderConfig.roadWidth / 2;
        lineWidth = 3;
        for (float[] p : points) {   // half the points
            p[0] /= 2;
            p[1] /= 2;
        }

        float[] p0 = points.get(start);
        float minX = p0[0], maxX = minX;
        float minY = p0[1], maxY = minY;

        for (int i = start + 1; i <= end; i++) {
            float[] p = points.get(i);
            if (minX > p[0])
                minX = p[0];
            if (minY > p[1])
                minY = p[1];
            if (maxX < p[0])
                maxX = p[0];
            if (maxY < p[1])
                maxY = p[1];
        }
        // With defaults (30 + 5) * 2 + 10 * 2 + 10 / 2 * 2 = 100, leaving half = 50 cells on each
        // side; the integer division drops an odd borderWidth's remainder.
        int pad = (radius + border) * 2 + margin * 2 + RenderConfig.borderWidth / 2 * 2;
        int centerX = (int) minX, centerY = (int) minY;
        int half = pad / 2;
        centerX -= half;
        centerY -= half;
        // Doubled to undo the halving of the points.
        out.x = centerX * 2;
        out.y = centerY * 2;

        // A stretch spanning 120 by 40 half-resolution units gives a 220 by 140 grid with
        // defaults.
        gridWidth = (int) (maxX - minX) + pad;
        gridHeight = (int) (maxY - minY) + pad;
        Log.print("BridgeSize:" + gridWidth + " / " + gridHeight);
        int cellCount = gridWidth * gridHeight;
        distances = new float[cellCount];
        shade = new float[cellCount];
        byte[] pm = new byte[cellCount * 4];

        baseLevel = Math.max(margin * 2, margin + lineWidth);
        for (int i = 0; i < distances.length; i++)
            distances[i] = baseLevel;

        // Moves the point at minX, minY to about half cells in from the grid corner, matching the
        // corner written to out.
        int offX = half - (int) minX, offY = half - (int) minY;
        Log.print("calcRoadPoints: points[" + points.size + "] offX[" + offX + "] offY[" + offY + "]");
        drawRoads(points, offX, offY);
        paintPixels(pm);

        Pixmap bmp = new Pixmap(gridWidth, gridHeight, Pixmap.Format.RGBA8888);
        ByteBuffer buf = bmp.getPixels();
        buf.put(pm);
        buf.flip();
        points.clear();
        System.gc();
        return bmp;
    }

}
