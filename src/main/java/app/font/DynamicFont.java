/*
 * Extends a bitmap font so that characters missing from its preloaded glyph set are supplied at
 * runtime by a second, generated TextStyle font. On construction it records the base glyphs'
 * characters and their page indices. addText appends unseen characters and passes the text to the
 * TextStyle. rebuildPages then places the TextStyle's regions in front of the original pages,
 * shifts the recorded page indices past them, and copies in glyphs for the new characters.
 */
package app.font;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.t_2;

import java.util.HashMap;
import java.util.Map;

import com.badlogic.gdx.utils.Array;

import fontgen.LabelStyleBuilder;
import fontgen.TextStyle;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class DynamicFont extends BitmapFont {
    /**
     * Static counter that gives each instance its own generated font name: mixFont0, mixFont1, and
     * so on.
     */
    private static int fontCount = 0;

    protected int initialCharCount; // 初始字符数量
    protected StringBuilder charBuffer = new StringBuilder(1024);
    protected TextureRegion[] pages;
    /**
     * Original page index of each base glyph. Every rebuild recomputes from this stored value, so
     * offsets never pile up across repeated rebuilds.
     */
    protected Map<BitmapFont.Glyph, Integer> glyphOffsets = new HashMap<>();
    protected int updateCount; // 更新计数器
    protected TextStyle font;

    public DynamicFont(BitmapFont.BitmapFontData basefont, TextureRegion pageRegion, boolean flip) {
        super(basefont, repeatPage(pageRegion), flip);
        initialize();
        int idx = fontCount++;

        // The generated style is named from the counter, uses size 48 and white, and is enabled
        // after its defaults are applied.
        LabelStyleBuilder b = new LabelStyleBuilder();
        b.setFontName("mixFont" + idx);
        b.setSize(48);
        b.setColor(Color.WHITE);
        b.applyDefaults();
        b.setEnabled(true);

        this.font = new TextStyle(t_2.q.m(), b);
    }

    // 初始化动态字体
    private void initialize() {

        // 初始化页面
        this.pages = new TextureRegion[getRegions().size];
        for (int i = 0; i < this.pages.length; i++) this.pages[i] = getRegions().get(i);

        // 加载初始字形
        for (BitmapFont.Glyph[] list : getData().glyphs) {
            if (list != null) {
                for (BitmapFont.Glyph Label : list) {
                    if (Label != null) {
                        charBuffer.append((char)Label.id);
                        glyphOffsets.put(Label, Label.page);
                    }
                }
            }
        }
        // Characters before this index came from the base font; later ones were added through
        // addText.
        initialCharCount = charBuffer.length();
    }

    /**
     * The base font is constructed with eight references to the one given region.
     */
    private static Array<TextureRegion> repeatPage(TextureRegion pageRegion) {
        return Array.with(
            new TextureRegion[]{
                pageRegion, pageRegion, pageRegion, pageRegion, pageRegion, pageRegion, pageRegion, pageRegion
            }
        );
    }

    // 重建纹理页面
    protected void rebuildPages() {
        getRegions().clear();
        // The TextStyle's regions go first, so glyphs copied from it keep page indices that still
        // point at its regions. initialOffset is their count.
        getRegions().addAll(font.getRegions());

        Array<TextureRegion> regions = getRegions();
        int initialOffset = regions.size;

        // 追加原有页面
        regions.addAll(pages, 0, pages.length);

        // 添加新字符
        for (int i = 0; i < charBuffer.length(); i++) {
            char c = charBuffer.charAt(i);
            if (i < initialCharCount) { // 初始字符
                // Example: with 3 TextStyle regions, a base glyph first on page 1 moves to page 4.
                getData().getGlyph(c).page = glyphOffsets.get(getData().getGlyph(c)) + initialOffset;
            } else if (getData().getGlyph(c) == null) { // 新字符
                BitmapFont.Glyph glyph = font.getData().getGlyph(c);
                if (glyph != null) {
                    getData().setGlyph(c, glyph);
                    // 调整新字形的偏移
                    glyph.yoffset += font.getAscent() + (font.getLineHeight() - getLineHeight()) - (font.getLineHeight()-42)/2;
                }
            }
        }
    }

    // 添加字符到缓冲区
    protected boolean appendChar(char c) {
        // Linear scan over every known character; a duplicate is rejected and returns false.
        for (int i = 0; i < charBuffer.length(); i++) {
            if (charBuffer.charAt(i) == c) return false;
        }
        charBuffer.append(c);
        return true;
    }

    // 添加文本到动态字体
    public void addText(String text, Label label) {
        boolean updated = false;
        for (int i = 0; i < text.length(); i++) {
            if (appendChar(text.charAt(i))) updated = true;
        }

        // Runs only if at least one character was new; the whole text is still passed on,
        // including characters that were already known.
        if (updated) {
            font.appendText(text);
            updateCount++;
            rebuildPages();
        }
    }
}
