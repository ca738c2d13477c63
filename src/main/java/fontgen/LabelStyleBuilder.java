package fontgen;

import com.badlogic.gdx.graphics.Color;

/**
 * How the platform draws text for a {@link TextStyle}: font file, size, colour, stroke, gradient
 * and decorations. The platform's {@code l_2.e(text, style)} reads it.
 */
public class LabelStyleBuilder {
    private String name;
    private String fontName;
    private float size;
    private Color color;
    private Color strokeColor;
    private float strokeWidth;
    private boolean underline, strikeThru, bold;
    private boolean gradient;
    private Color gradientStartColor, gradientEndColor;
    private boolean smoothing;
    private boolean enabled;

    /** The name the style is known by (a cache key), not the font file. */
    public void setName(String name) {
        this.name = name;
    }

    /** The font file without ".ttf"; "" draws with the platform's own typeface. */
    public void setFontName(String fontName) {
        this.fontName = fontName;
    }

    public void setSize(float size) {
        this.size = size;
    }

    public void setColor(Color color) {
        this.color = color;
    }

    /** Gives what is still unset its default: the platform typeface, white, and no gradient ends. */
    public void applyDefaults() {
        if (fontName == null) fontName = "";
        if (color == null) color = Color.WHITE;
        if (gradientStartColor == null) gradientStartColor = color;
        if (gradientEndColor == null) gradientEndColor = color;
    }

    /** Linear filtering of the glyph pages instead of nearest. */
    public void setSmoothing(boolean smoothing) {
        this.smoothing = smoothing;
    }

    public boolean isSmoothing() {
        return smoothing;
    }

    /** Whether characters not drawn yet are drawn when text is appended. */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getFontName() {
        return fontName;
    }

    public float getSize() {
        return size;
    }

    public Color getColor() {
        return color;
    }

    public Color getStrokeColor() {
        return strokeColor;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public boolean isUnderline() {
        return underline;
    }

    public boolean isStrikeThru() {
        return strikeThru;
    }

    public boolean isBold() {
        return bold;
    }

    public boolean isGradient() {
        return gradient;
    }

    public Color getGradientStartColor() {
        return gradientStartColor;
    }

    public Color getGradientEndColor() {
        return gradientEndColor;
    }
}
