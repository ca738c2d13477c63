/*
 * Builds a BitmapFont one character at a time. The constructor starts it with no glyphs and with
 * line metrics taken from the style's size. appendText asks the platform to draw each character
 * that has no glyph yet, packs the image into 512 by 512 pages and records a glyph for it. It then
 * rebuilds the font's regions from those pages and points every glyph at its page. dispose frees
 * the font and the packer together.
 */
package fontgen;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.PixmapPacker;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.GamePlatform;

/**
 * A font whose glyphs the platform draws ({@link GamePlatform#e}) in a {@link LabelStyleBuilder} style:
 * appendText draws each character not drawn yet and packs it into the font's pages.
 */
public class TextStyle extends BitmapFont {
    private final GamePlatform platform;
    private final LabelStyleBuilder style;
    /**
     * Pages are RGBA with 2 pixels of padding between glyphs, and glyph borders are not
     * duplicated.
     */
    private final PixmapPacker packer = new PixmapPacker(512, 512, Pixmap.Format.RGBA8888, 2, false);

    public TextStyle(GamePlatform platform, LabelStyleBuilder style) {
        super(new BitmapFontData(), new TextureRegion(), false);
        this.platform = platform;
        this.style = style;
        // Drops the empty region passed to super, so region indexes match packer page indexes,
        // which glyph.page relies on.
        getRegions().clear();
        BitmapFontData data = getData();
        // Until a glyph is drawn, the line height is the font size; appendText only ever raises
        // it.
        data.lineHeight = style.getSize();
        data.down = -style.getSize();
        data.capHeight = style.getSize();
        data.ascent = 0;
        data.descent = 0;
    }

    public void appendText(String text) {
        if (!style.isEnabled()) return;
        BitmapFontData data = getData();
        boolean added = false;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // Line breaks and characters that already have a glyph are skipped, so "aa" draws 'a'
            // once.
            if (c == '\n' || c == '\r' || data.getGlyph(c) != null) continue;
            Pixmap pixmap = platform.e(String.valueOf(c), style);
            Rectangle rect = packer.pack(pixmap);
            Glyph glyph = new Glyph();
            glyph.id = c;
            glyph.page = packer.getPages().size - 1;
            glyph.srcX = (int) rect.x;
            glyph.srcY = (int) rect.y;
            glyph.width = pixmap.getWidth();
            glyph.height = pixmap.getHeight();
            glyph.xadvance = pixmap.getWidth();
            // The drawn box spans the line: its top is the top of the text.
            glyph.yoffset = -pixmap.getHeight();
            // A size 24 font given a 30 pixel high glyph gets a line height of 30 and a down of
            // -30.
            data.lineHeight = Math.max(data.lineHeight, pixmap.getHeight());
            data.down = -data.lineHeight;
            data.capHeight = data.lineHeight;
            data.setGlyph(c, glyph);
            pixmap.dispose();
            added = true;
        }
        // If nothing new was drawn, the regions are left as they are.
        if (!added) return;
        TextureFilter filter = style.isSmoothing() ? TextureFilter.Linear : TextureFilter.Nearest;
        // Pages may have been added, so all regions are rebuilt and every glyph is bound again,
        // not only the new ones.
        packer.updateTextureRegions(getRegions(), filter, filter, false);
        for (Glyph[] page : data.glyphs) {
            if (page == null) continue;
            for (Glyph glyph : page) {
                if (glyph != null) data.setGlyphRegion(glyph, getRegions().get(glyph.page));
            }
        }
        // The space advance is set only once, from the first space glyph, while it is still 0.
        if (data.spaceXadvance == 0 && data.getGlyph(' ') != null) data.spaceXadvance = data.getGlyph(' ').xadvance;
    }

    @Override
    public void dispose() {
        super.dispose();
        packer.dispose();
    }
}
