/*
 * Builds a scene2d Image from the TextureCache entry for a key, set up to rotate and scale about
 * its middle.
 */
package app.util2;

import com.badlogic.gdx.scenes.scene2d.ui.Image;

import app.texture.TextureCache;

public class ImageFactory {

    public static Image createImage(String a_key) {
        Image image =  new Image(TextureCache.getInstance().getTexture(a_key));
        // origin 1 is the image's center
        image.setOrigin(1);
        return image;
    }
}
