/*
 * Builds every bitmap font once, when the class initializes, and serves them by FontId. The static
 * block loads the 52-size glyph pixmap and keeps its plain texture under "folksBlack52". Each
 * styled variant is made by running that pixmap through PixmapUtils gradient, border and shadow
 * passes into its own texture, paired with a freshly parsed copy of the same .fnt data.
 * Intermediate pixmaps are disposed as soon as their texture exists, and the shared base pixmap
 * only after the last variant. Textures are created here, so the first use of the class must
 * happen where the libGDX graphics context is available.
 */
package com.badlogic.gdx.service;

import app.audio.FontId;
import app.audio.ResourceManager;
import app.font.DynamicFont;
import app.json.SceneUtils;

import imaging.PixmapUtils;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import java.util.HashMap;
import java.util.Map;

import static com.badlogic.gdx.graphics.Texture.TextureFilter.Linear;
import static app.json.SceneUtils.rgbColor;

public class FontService {
    public static final float DEFAULT_FONT_SIZE = 52.0f;

    /**
     * Filled only by the static initializer; a lookup for an id not registered there returns null.
     */
    private static final Map<FontId, BitmapFont> bitmapFontMap = new HashMap<>();

    /**
     * Holds only the plain 52-size texture, which DEFAULT and getMixFreeBitmapFont share.
     */
    private static final Map<String, Texture> fontTextureMap = new HashMap<>();

    public static BitmapFont getBitmapFont(FontId fontId) {
        return bitmapFontMap.get(fontId);
    }

    /**
     * Wraps caller-supplied glyph data with the plain 52-size texture; every call builds a new
     * DynamicFont, and all of them share that one texture.
     */
    public static DynamicFont getMixFreeBitmapFont(BitmapFont.BitmapFontData bitmapFontData) {
        return new DynamicFont(bitmapFontData, new TextureRegion(fontTextureMap.get("folksBlack52")), true);
    }

    private static void putBitmapFont(FontId fontId, DynamicFont font) {
        bitmapFontMap.put(fontId, font);
    }

    /**
     * The gradient pass receives the font data along with the pixmap. Its result is disposed right
     * after the upload, because the texture already holds the pixels.
     */
    private static TextureRegion textureRegion(BitmapFont.BitmapFontData fontData,Pixmap pixmap, Color gradientStartColor, Color gradientEndColor) {
        Pixmap gradient = PixmapUtils.gradient(pixmap, gradientStartColor, gradientEndColor, fontData);
        Texture texture = new Texture(gradient);
        gradient.dispose();
        texture.setFilter(Linear, Linear);
        return new TextureRegion(texture);
    }

    /**
     * Adds a white outline 0.6 wide around the glyphs.
     */
    private static TextureRegion textureRegionBorder(Pixmap pixAmp) {
        Pixmap border = PixmapUtils.border(pixAmp, 0.6f, Color.WHITE);
        Texture texture = new Texture(border);
        border.dispose();
        texture.setFilter(Linear, Linear);
        return new TextureRegion(texture);
    }

    /**
     * Runs the gradient first and then draws a border of the given colour and width over its
     * result; both intermediates are disposed once the texture is made.
     */
    private static TextureRegion textureRegionGradientBorder(BitmapFont.BitmapFontData fontData, Pixmap pixmap, Color gradientStartColor, Color gradientEndColor, Color borderColor, float borderWidth) {
        Pixmap gradient = PixmapUtils.gradient(pixmap, gradientStartColor, gradientEndColor, fontData);

        Pixmap map = PixmapUtils.border(gradient, borderWidth, borderColor);

        Texture texture = new Texture(map);
        gradient.dispose();
        map.dispose();
        texture.setFilter(Linear, Linear);
        return new TextureRegion(texture);
    }

    /**
     * Same chain with a fixed border width of 1, followed by a black shadow offset 0 horizontally
     * and -1 vertically.
     */
    private static TextureRegion textureRegionGradientBorderShadow(BitmapFont.BitmapFontData fontData, Pixmap pixmap, Color gradientStartColor, Color gradientEndColor, Color borderColor) {
        Pixmap gradient = PixmapUtils.gradient(pixmap, gradientStartColor, gradientEndColor, fontData);
        Pixmap border = PixmapUtils.border(gradient, 1, borderColor);
        Pixmap shadow = PixmapUtils.shadow(border, 0, -1, Color.BLACK);
        Texture texture = new Texture(shadow);

        gradient.dispose();
        border.dispose();
        shadow.dispose();
        texture.setFilter(Linear, Linear);

        return new TextureRegion(texture);
    }

    static {
        // The base pixmap is read once and reused by every 52-size variant below, so it must stay
        // undisposed until the end of the block.
        Pixmap pixmap = new Pixmap(ResourceManager.readFile("fnt/folksBlack52.png"));
        Texture texture = new Texture(pixmap);
        texture.setFilter(Linear, Linear);
        BitmapFont.BitmapFontData defaultFontData = new BitmapFont.BitmapFontData(ResourceManager.readFile("fnt/folksBlack52.fnt"), false);
        fontTextureMap.put("folksBlack52",texture);
        {
            // The 72-size font uses its own pixmap and .fnt file, with the gradient pass.
            Pixmap pixmap72 = new Pixmap(ResourceManager.readFile("fnt/folksBlack72.png"));
            Texture texture72 = new Texture(pixmap72);
            texture72.setFilter(Linear, Linear);
            texture72.dispose();
            BitmapFont.BitmapFontData bitmapFontData = new BitmapFont.BitmapFontData(ResourceManager.readFile("fnt/folksBlack72.fnt"), false);
            putBitmapFont(FontId.DEFAULT72, new DynamicFont(bitmapFontData, textureRegion(bitmapFontData,pixmap72, SceneUtils.rgbColor(0xfe, 0xe5, 0xc9), SceneUtils.rgbColor(0xff, 0xe2, 0x9f)), true));
            pixmap72.dispose();
        }
        // DEFAULT reuses the registered plain texture instead of creating a new one.
        putBitmapFont(FontId.DEFAULT, new DynamicFont(defaultFontData, new TextureRegion(fontTextureMap.get("folksBlack52")), true));

        {
            // Each variant parses the .fnt again, so no two fonts share one BitmapFontData object.
            BitmapFont.BitmapFontData bitmapFontData = new BitmapFont.BitmapFontData(ResourceManager.readFile("fnt/folksBlack52.fnt"), false);
            putBitmapFont(FontId.DEFAULT_BOLD, new DynamicFont(bitmapFontData, textureRegionBorder(pixmap), true));
        }

        {
            BitmapFont.BitmapFontData bitmapFontData = new BitmapFont.BitmapFontData(ResourceManager.readFile("fnt/folksBlack52.fnt"), false);
            // LEVEL combines the gradient with a border of width 2.
            putBitmapFont(FontId.LEVEL, new DynamicFont(bitmapFontData, textureRegionGradientBorder(bitmapFontData, pixmap, rgbColor(0xff, 0xfb, 0x73), rgbColor(0xff, 0xab, 0x3f), rgbColor(0x59, 0x04, 0x0a), 2), true));
        }

        {
            BitmapFont.BitmapFontData bitmapFontData = new BitmapFont.BitmapFontData(ResourceManager.readFile("fnt/folksBlack52.fnt"), false);
            putBitmapFont(FontId.GAME_SCORE, new DynamicFont(bitmapFontData, textureRegionGradientBorderShadow(bitmapFontData, pixmap, SceneUtils.colorFromInt(0xffed2aff), SceneUtils.colorFromInt(0xffb932ff), SceneUtils.colorFromInt(0x360909ff)), true));
        }

        {
            BitmapFont.BitmapFontData bitmapFontData = new BitmapFont.BitmapFontData(ResourceManager.readFile("fnt/folksBlack52.fnt"), false);
            // CHALLENGE_LEVEL uses the same routine with a thinner 0.8 border.
            putBitmapFont(FontId.CHALLENGE_LEVEL, new DynamicFont(bitmapFontData, textureRegionGradientBorder(bitmapFontData, pixmap, rgbColor(0xf6, 0xe7, 0x42), rgbColor(246, 231, 66), rgbColor(217, 74, 25), 0.8f), true));
        }

        {
            BitmapFont.BitmapFontData bitmapFontData = new BitmapFont.BitmapFontData(ResourceManager.readFile("fnt/folksBlack52.fnt"), false);
            putBitmapFont(FontId.REWARDS, new DynamicFont(bitmapFontData, textureRegionGradientBorderShadow(bitmapFontData, pixmap, rgbColor(255, 216, 0), rgbColor(0xff, 0xA8, 0x00), rgbColor(0x8a, 0x1d, 0x00)), true));
        }

        {
            BitmapFont.BitmapFontData bitmapFontData = new BitmapFont.BitmapFontData(ResourceManager.readFile("fnt/folksBlack52.fnt"), false);
            putBitmapFont(FontId.DEFAULT_GRADIENT, new DynamicFont(bitmapFontData, textureRegion(bitmapFontData, pixmap, SceneUtils.rgbColor(0xfe, 0xe5, 0xc9), SceneUtils.rgbColor(0xff, 0xe2, 0x9f)), true));
        }

        {
            BitmapFont.BitmapFontData bitmapFontData = new BitmapFont.BitmapFontData(ResourceManager.readFile("fnt/folksBlack52.fnt"), false);
            putBitmapFont(FontId.ORANGE_GRADIENT, new DynamicFont(bitmapFontData, textureRegion(bitmapFontData, pixmap, SceneUtils.rgbColor(0xff, 0xe8, 0x00), SceneUtils.rgbColor(0xed, 0x90, 0x00)), true));
        }
        // Released only here, after the last derived texture has been built from it.
        pixmap.dispose();
    }

}
