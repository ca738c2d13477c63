package t3;

import app.audio.ResourceManager;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.FloatArray;

import java.util.BitSet;

/**
 * A label whose text marks runs to underline between "[_]" markers, as the platform's underline style
 * (LabelStyleBuilder.isUnderline) draws them: the markers are not shown and the marked characters are underlined.
 * The text is laid out on lines without wrapping.
 */
public class UnderlineLabel extends Label {
    private static final String MARK = "[_]";
    /** The shown characters (line breaks counted) that are underlined. */
    private final BitSet underlined = new BitSet();
    /** x, y, width of each underline in the label's own space, from the last layout. */
    private final FloatArray lines = new FloatArray();
    private final GlyphLayout shown = new GlyphLayout();

    public UnderlineLabel(CharSequence text, LabelStyle style) {
        super(text.toString().replace(MARK, ""), style);
        String marked = text.toString();
        boolean on = false;
        for (int i = 0, shownIndex = 0; i < marked.length(); ) {
            if (marked.startsWith(MARK, i)) {
                on = !on;
                i += MARK.length();
            } else {
                underlined.set(shownIndex++, on);
                i++;
            }
        }
    }

    @Override
    public void layout() {
        super.layout();
        lines.clear();
        BitmapFont font = getStyle().font;
        float scaleX = font.getScaleX(), scaleY = font.getScaleY();
        // As Label lays out: its own font scale, when one is set, replaces the font's.
        if (getFontScaleX() != 1 || getFontScaleY() != 1) font.getData().setScale(getFontScaleX(), getFontScaleY());
        String text = getText().toString();
        shown.setText(font, text);
        int align = getLabelAlign();
        // Where the label puts the top of its text; a line's baseline is a cap height below its top.
        float top = Align.isTop(align) ? getHeight() : Align.isBottom(align) ? shown.height : (getHeight() + shown.height) / 2;
        int first = 0, next = 0;
        for (String line : text.split("\n", -1)) {
            GlyphLayout.GlyphRun run = line.isEmpty() || next >= shown.runs.size ? null : shown.runs.get(next++);
            if (run != null && run.glyphs.size == line.length()) {
                float x = (Align.isLeft(align) ? 0 : Align.isRight(align) ? getWidth() - run.width : (getWidth() - run.width) / 2) + run.xAdvances.get(0);
                float y = top + run.y - font.getCapHeight() + font.getDescent() / 2;
                for (int i = 0; i < line.length(); i++) {
                    float advance = run.xAdvances.get(i + 1);
                    if (underlined.get(first + i)) lines.addAll(x, y, advance);
                    x += advance;
                }
            }
            first += line.length() + 1;
        }
        font.getData().setScale(scaleX, scaleY);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        if (lines.size == 0) return;
        Color color = getColor();
        Color fontColor = getStyle().fontColor;
        Color old = batch.getColor().cpy();
        batch.setColor(color.r * (fontColor == null ? 1 : fontColor.r), color.g * (fontColor == null ? 1 : fontColor.g),
                color.b * (fontColor == null ? 1 : fontColor.b), color.a * parentAlpha);
        float thickness = Math.max(2, getStyle().font.getLineHeight() * getFontScaleY() / 16);
        for (int i = 0; i < lines.size; i += 3) {
            batch.draw(ResourceManager.getWhiteRegion(), getX() + lines.get(i), getY() + lines.get(i + 1) - thickness, lines.get(i + 2), thickness);
        }
        batch.setColor(old);
    }
}
