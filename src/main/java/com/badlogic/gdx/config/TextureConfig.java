/*
 * Holds asset path constants for shared textures, together with the list of packed texture atlas
 * files.
 */
package com.badlogic.gdx.config;

public class TextureConfig {

    // 通用资源

    public static final String BTN_CLOSE = "images/texture2d/common/close.png";
    public static final String EFFECT_LIGHT = "images/texture2d/common/light.png";
    public static final String ICON_LIFE = "images/texture2d/common/heart.png";
    /**
     * Uses the same image path as ICON_LIFE.
     */
    public static final String ICON_REVIVE_COIN = "images/texture2d/common/heart.png";

    /**
     * 打包图集路径
     */
    public static final String[] ATLASES =
            {
                    "images/pack_dbres.atlas", "images/game/packgame_balls.atlas",
                    "images/game/packgame_effects.atlas", "images/game/packgame_ingame.atlas",
                    "images/packtexture2d.atlas", "images/packparticle.atlas"
            };

}
