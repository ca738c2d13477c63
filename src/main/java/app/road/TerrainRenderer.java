/*
 * Renders a whole road path into a map-sized RGBA pixmap at half resolution. render halves and
 * shifts the points and fills every cell with one starting distance. computeDistances then stamps
 * samples along the path, recording each cell's nearest distance, the first sample id to claim it
 * and a revisit flag, and derives a shade value. paintPixels turns distances and shade into bytes.
 * Each render call rebuilds all the arrays.
 */
package app.road;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;

import java.nio.ByteBuffer;

import com.badlogic.gdx.utils.Array;

/** Builds the full-map shadow texture for a road path at half resolution. */
public class TerrainRenderer {

    /**
     * Full map size, shared by all instances; the grid uses half of each.
     */
    public static int mapWidth = 1400, mapHeight = 1400;
    private int width, height;
    private float[] distances, shade;
    /**
     * Id of the first sample to claim each cell, with 0 meaning none yet; flagged marks cells
     * reached again by a much later sample.
     */
    private int[] owners;
    private boolean[] flagged;
    private int radius;
    private int threshold, fade;
    private final Color darkColor = new Color(RenderConfig.shadowColor);
    private final Color lightColor = new Color(RenderConfig.roadColor);

    /**
     * Within radius of (cx, cy), keeps the nearest sample distance per cell, and for cells closer
     * than threshold + RenderConfig.threshold (20 with defaults) tracks ownership. A cell keeps
     * its first claimant's id; a later sample whose id exceeds it by more than radius + 1 (21)
     * sets flagged, so a path coming back after at least 22 samples marks where it overlaps. This
     * relies on ids being stamped in rising order.
     */
    private void stampOwner(float cx, float cy, int ownerId) {
        int r = radius;
        // Upper bounds are exclusive, so x and y stay inside the grid.
        int x0 = (int) Math.max(0, cx - r), x1 = (int) Math.min(width, cx + r);
        int y0 = (int) Math.max(0, cy - r), y1 = (int) Math.min(height, cy + r);
        float r2 = r * r;
        for (int x = x0; x < x1; x++) {
            for (int y = y0; y < y1; y++) {
                int idx = width * y + x;
                float d2 = Vector2.len2(x - cx, y - cy);
                if (d2 > r2)
                    continue;
                float dist = (float) Math.sqrt(d2);
                if (distances[idx] > dist)
                    distances[idx] = dist;
                if (dist < threshold + RenderConfig.threshold) {
                    if (owners[idx] == 0)
                        owners[idx] = ownerId;
                    else if (ownerId - owners[idx] > radius + 1)
                        flagged[idx] = true;
                }
            }
        }
    }

    /**
     * Depth inside the road edge, threshold - d, or 0 beyond threshold.
     */
    private float clearance(float d) {
        if (d > threshold)
            return 0;
        return threshold - d;
    }

    /**
     * Bands with defaults: road colour below 10, a dark-to-light edge darkened toward black from
     * 10 to 11, then the shadow colour with alpha (15 - d) / 5 down to 0 at 15; farther cells get
     * zero bytes.
     */
    private void paintPixels(byte[] pm) {
        Color c = new Color();
        int inner = threshold + 1, outer = threshold + fade;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int idx = width * y + x, pos = idx * 4;
                float d = distances[idx];
                boolean inside;
                if (d < threshold) {
                    inside = true;
                    c.set(RenderConfig.roadColor);
                } else if (d < inner) {
                    inside = false;
                    ColorUtils.lerp(c, darkColor, lightColor, inner - d);
                    ColorUtils.lerp(c, c, Color.BLACK, (inner - d) * 0.2f);
                } else if (d < outer) {
                    inside = false;
                    c.set(RenderConfig.shadowColor);
                    c.a = (outer - d) / (float) fade;
                } else {
                    pm[pos++] = 0;
                    pm[pos++] = 0;
                    pm[pos++] = 0;
                    pm[pos] = 0;
                    continue;
                }
                // Read before shading because blending toward Color.BLACK changes alpha too.
                float a = c.a;
                if (inside && shade[idx] > 0)
                    ColorUtils.lerp(c, c, Color.BLACK, Interpolation.sineOut.apply(shade[idx]));
                ColorUtils.writeRgba(pm, pos, c, a);
            }
        }
    }

    /**
     * Sample s of segment i gets id subdivisions * i + s, so ids rise by one along the path and
     * the last point takes the next id. The list must hold at least one point.
     */
    private void computeDistances(Array<float[]> points) {
        for (int i = 0; i < points.size - 1; i++) {
            float[] a = points.get(i), b = points.get(i + 1);
            float dx = (b[0] - a[0]) / RenderConfig.subdivisions;
            float dy = (b[1] - a[1]) / RenderConfig.subdivisions;
            for (int s = 0; s < RenderConfig.subdivisions; s++)
                stampOwner(a[0] + dx * s, a[1] + dy * s, RenderConfig.subdivisions * i + s);
        }
        float[] last = points.get(points.size - 1);
        stampOwner(last[0], last[1], (points.size - 1) * RenderConfig.subdivisions);

        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                int here = width * y + x;
                int ahead = width * Math.min(height - 1, y + RenderConfig.sampleRange) + x;
                // A road cell at d = 5 whose cell five rows down sits at d = 10 gets clearHere
                // 5/35 ≈ 0.143 and clearAhead 0, so s = 1 * 0.857 * 0.85 ≈ 0.73 and circleIn gives
                // about 0.32; a deeper lower neighbour lowers s.
                float clearHere = clearance(distances[here]) / (RenderConfig.sampleRange + RenderConfig.fadeLength);
                float clearAhead = clearance(distances[ahead]) / RenderConfig.fadeLength;
                float s = Math.max(0, 1 - clearAhead) * ((1 - clearHere) * 0.85f);
                shade[here] = Interpolation.circleIn.apply(s);
            }
        }
    }

    /**
     * Points are halved and shifted in place and the list is cleared at the end, so the caller's
     * list is used up.
     */
    public Pixmap render(Array<float[]> points) {
        width = mapWidth / 2;
        height = mapHeight / 2;
        int offX = (width - com.badlogic.gdx.g.a / 2) / 2, offY = (height - com.badlogic.gdx.g.b / 2) / 2;
        threshold = RenderConfig.roadWidth / 2;
        fade = RenderConfig.borderWidth / 2;

        for (int i = 0; i < points.size; i++) {   // half the points
            float[] p = points.get(i);
            p[0] /= 2;
            p[1] /= 2;
            p[0] += offX;
            p[1] += offY;
        }
        int cellCount = width * height;
        distances = new float[cellCount];
        owners = new int[cellCount];
        flagged = new boolean[cellCount];
        shade = new float[cellCount];
        byte[] pm = new byte[cellCount * 4];

        // Starting distance and stamp radius, max(20, 15) = 20 with defaults; cells left at it are
        // beyond threshold + fade and paint as transparent.
        radius = Math.max(threshold * 2, threshold + fade);
        for (int i = 0; i < distances.length; i++)
            distances[i] = radius;

        computeDistances(points);
        paintPixels(pm);

        Pixmap bmp = new Pixmap(width, height, Pixmap.Format.RGBA8888);
        ByteBuffer buf = bmp.getPixels();
        buf.put(pm);
        buf.flip();
        points.clear();
        System.gc();
        return bmp;
    }

}
