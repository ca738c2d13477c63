package imaging;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.g2d.BitmapFont;

/**
 * Effects on a font page: each returns a new Pixmap (the caller disposes it) and leaves the source
 * as it is.
 */
public class PixmapUtils {

    /**
     * Tints every glyph of the page from start (its top row) to end (its bottom row); the glyph's
     * own colour is multiplied in.
     */
    public static Pixmap gradient(Pixmap src, Color start, Color end, BitmapFont.BitmapFontData fontData) {
        Pixmap out = copy(src);
        Color c = new Color();
        Color tint = new Color();
        for (BitmapFont.Glyph[] page : fontData.glyphs) {
            if (page == null) continue;
            for (BitmapFont.Glyph g : page) {
                if (g == null || g.height <= 0) continue;
                for (int y = 0; y < g.height; y++) {
                    tint.set(start).lerp(end, g.height == 1 ? 0 : y / (float) (g.height - 1));
                    for (int x = 0; x < g.width; x++) {
                        c.set(src.getPixel(g.srcX + x, g.srcY + y)).mul(tint);
                        out.drawPixel(g.srcX + x, g.srcY + y, Color.rgba8888(c));
                    }
                }
            }
        }
        return out;
    }

    /** Puts an outline of the given width and colour under whatever is drawn on the page. */
    public static Pixmap border(Pixmap src, float width, Color color) {
        int w = src.getWidth(), h = src.getHeight();
        int r = Math.max(1, (int) Math.ceil(width));
        Pixmap out = new Pixmap(w, h, Pixmap.Format.RGBA8888);
        out.setBlending(Pixmap.Blending.None);
        Color c = new Color();
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                float a = 0;
                for (int dy = -r; dy <= r && a < 1; dy++) {
                    for (int dx = -r; dx <= r; dx++) {
                        if (dx * dx + dy * dy > width * width + 0.5f) continue;
                        int sx = x + dx, sy = y + dy;
                        if (sx < 0 || sy < 0 || sx >= w || sy >= h) continue;
                        a = Math.max(a, (src.getPixel(sx, sy) & 0xff) / 255f);
                    }
                }
                c.set(color);
                c.a *= a;
                out.drawPixel(x, y, Color.rgba8888(c));
            }
        }
        out.setBlending(Pixmap.Blending.SourceOver);
        out.drawPixmap(src, 0, 0);
        return out;
    }

    /** Puts a copy of the page's shape in the given colour under it, moved by dx, dy (y up). */
    public static Pixmap shadow(Pixmap src, int dx, int dy, Color color) {
        int w = src.getWidth(), h = src.getHeight();
        Pixmap out = new Pixmap(w, h, Pixmap.Format.RGBA8888);
        out.setBlending(Pixmap.Blending.None);
        Color c = new Color();
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int sx = x - dx, sy = y + dy;
                if (sx < 0 || sy < 0 || sx >= w || sy >= h) continue;
                c.set(color);
                c.a *= (src.getPixel(sx, sy) & 0xff) / 255f;
                out.drawPixel(x, y, Color.rgba8888(c));
            }
        }
        out.setBlending(Pixmap.Blending.SourceOver);
        out.drawPixmap(src, 0, 0);
        return out;
    }

    private static Pixmap copy(Pixmap src) {
        Pixmap out = new Pixmap(src.getWidth(), src.getHeight(), Pixmap.Format.RGBA8888);
        out.setBlending(Pixmap.Blending.None);
        out.drawPixmap(src, 0, 0);
        return out;
    }
}
