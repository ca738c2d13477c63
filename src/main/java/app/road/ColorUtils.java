/*
 * Shared colour helpers: a componentwise blend and a byte writer taking alpha separately.
 */
package app.road;

import com.badlogic.gdx.graphics.Color;

/** Colour helpers shared by the map renderers. */
public class ColorUtils {

    /**
     * Blends all four channels; t is not clamped and dst may be a itself.
     */
    public static void lerp(Color dst, Color a, Color b, float t) {
        dst.r = a.r + (b.r - a.r) * t;
        dst.g = a.g + (b.g - a.g) * t;
        dst.b = a.b + (b.b - a.b) * t;
        dst.a = a.a + (b.a - a.a) * t;
    }

    public static void writeRgba(byte[] buffer, int i, Color color, float alpha) {
        buffer[i] = (byte) (color.r * 255f);
        buffer[i + 1] = (byte) (color.g * 255f);
        buffer[i + 2] = (byte) (color.b * 255f);
        buffer[i + 3] = (byte) (alpha * 255f);
    }
}
