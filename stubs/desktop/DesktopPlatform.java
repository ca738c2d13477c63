/*
 * Of the calls that answer through a callback, f and l answer false at once, while c and i never
 * call back; font files are read through Gdx.files and cached by file name.
 */
package desktop;

import app.callback.Callback;
import app.dialog.BaseGame;

import callback.ResultCallback;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.g;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.GamePlatform;

import fontgen.LabelStyleBuilder;

import java.awt.BasicStroke;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.font.TextAttribute;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Stands in for the Android platform (app.platform.PlatformBridge) on the desktop start: no ad is
 * ever ready, purchases answer unpaid, analytics go nowhere, and text is drawn with java.awt
 * where PlatformBridge draws it with android.graphics.
 */
public class DesktopPlatform implements GamePlatform {
    private final HashMap<String, Font> fontCache = new HashMap<>();

    @Override
    public void loadAd() {
    }

    @Override
    public void b(String id) {
    }

    @Override
    public boolean m() {
        return false;
    }

    @Override
    public void c(String name, Callback<Boolean> callback) {
    }

    @Override
    public boolean t() {
        return false;
    }

    @Override
    public void f(String name, Callback<Boolean> callback) {
        callback.call(false);
    }

    @Override
    public void l(String name, Callback<Boolean> callback) {
        callback.call(false);
    }

    @Override
    public boolean s() {
        return true;
    }

    @Override
    public void u(String name, Map<String, String> params) {
    }

    @Override
    public void i(String sku, ResultCallback<String, String> onSuccess, String eventName) {
    }

    @Override
    public boolean h() {
        return false;
    }

    @Override
    public String getVersion() {
        return String.valueOf(g.d);
    }

    @Override
    public Screen j() {
        return new BaseGame();
    }

    @Override
    public void k(String json) {
    }

    @Override
    public void d(String prefId, int actionId, double actionValue) {
    }

    @Override
    public void a(String messageType, String messageBody) {
    }

    @Override
    public void o(String containerTag) {
    }

    @Override
    public void g(int tagId) {
    }

    @Override
    public void q(String label) {
    }

    @Override
    public void r(String serverMessageId) {
    }

    @Override
    public void p() {
    }

    @Override
    public void n(String eventKey) {
    }

    private static java.awt.Color awt(Color c) {
        return new java.awt.Color(c.r, c.g, c.b, c.a);
    }

    private Font font(LabelStyleBuilder style) {
        String name = style.getFontName();
        Font base = new Font(Font.SANS_SERIF, Font.PLAIN, 1);
        if (!name.equals("")) {
            String file = name + (name.endsWith(".ttf") ? "" : ".ttf");
            base = fontCache.get(file);
            if (base == null) {
                // A font with no file in resource/ is drawn in the default typeface.
                base = new Font(Font.SANS_SERIF, Font.PLAIN, 1);
                if (Gdx.files.internal(file).exists()) {
                    try (InputStream in = Gdx.files.internal(file).read()) {
                        base = Font.createFont(Font.TRUETYPE_FONT, in);
                    } catch (Exception e) {
                        throw new RuntimeException("font " + file, e);
                    }
                }
                // The sans-serif fallback is cached too, so a font file added later is not picked
                // up by this platform object.
                fontCache.put(file, base);
            }
        }
        Map<TextAttribute, Object> attributes = new HashMap<>();
        attributes.put(TextAttribute.SIZE, style.getSize());
        // With a stroke colour set, underline, strikethrough and bold are left off, though the
        // outline is still drawn from a bold font.
        if (style.getStrokeColor() == null) {
            if (style.isUnderline()) attributes.put(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
            if (style.isStrikeThru()) attributes.put(TextAttribute.STRIKETHROUGH, TextAttribute.STRIKETHROUGH_ON);
            if (style.isBold()) attributes.put(TextAttribute.WEIGHT, TextAttribute.WEIGHT_BOLD);
        }
        return base.deriveFont(attributes);
    }

    /** Draws the text as PlatformBridge.e does: stroke first, then the fill (plain or gradient). */
    @Override
    public Pixmap e(String text, LabelStyleBuilder style) {
        Font font = font(style);
        Graphics2D measure = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics();
        FontMetrics metrics = measure.getFontMetrics(font);
        measure.dispose();
        int width = metrics.stringWidth(text);
        int height = metrics.getAscent() + metrics.getDescent();
        // Text that measures zero wide, such as an empty string, gives a blank square the size of
        // the style, e.g. 32 by 32 pixels for size 32.
        if (width == 0) {
            width = (int) style.getSize();
            height = (int) style.getSize();
        }
        BufferedImage image = new BufferedImage(Math.max(width, 1), Math.max(height, 1), BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2 = image.createGraphics();
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        float baseline = metrics.getAscent();
        if (!text.isEmpty() && style.getStrokeColor() != null) {
            Shape outline = new TextLayout(text, font.deriveFont(Font.BOLD), g2.getFontRenderContext())
                    .getOutline(AffineTransform.getTranslateInstance(0, baseline));
            g2.setColor(awt(style.getStrokeColor()));
            g2.setStroke(new BasicStroke(style.getStrokeWidth()));
            g2.draw(outline);
            g2.fill(outline);
        }
        if (style.isGradient()) {
            g2.setPaint(new GradientPaint(0, 0, awt(style.getGradientStartColor()), 0, baseline, awt(style.getGradientEndColor())));
        } else {
            g2.setColor(awt(style.getColor()));
        }
        g2.setFont(font);
        if (!text.isEmpty()) g2.drawString(text, 0, baseline);
        g2.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        byte[] data = out.toByteArray();
        return new Pixmap(data, 0, data.length);
    }
}
