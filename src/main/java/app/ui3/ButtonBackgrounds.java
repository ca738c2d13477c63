/*
 * Builds the common panel backgrounds and coloured buttons. Each one hands a texture path, a size
 * and four fixed integers to ResourceManager.newSizedImage; the close button instead wraps a
 * cached sprite in a MaskedWidget.
 */
package app.ui3;

import app.audio.ResourceManager;

import app.ui.mask.MaskedWidget;

import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class ButtonBackgrounds {

    public static Image createBackground(float width, float height) {
        // The background uses its own four values. The cyan, green and red buttons share 35, 35,
        // 35, 40, and the bordered green button uses 45, 45, 40, 40.
        return ResourceManager.newSizedImage("images/texture2d/common/background.png", width, height, 80, 80, 145, 112);
    }

    public static MaskedWidget createCloseButton() {
        return new MaskedWidget(ResourceManager.getCachedSprite("images/texture2d/common/close.png"));
    }

    public static Image createCyanButton(float width, float height) {
        return ResourceManager.newSizedImage("images/texture2d/common/cyanButton.png", width, height, 35, 35, 35, 40);
    }

    public static Image createGreenButtonWithBorder(float width, float height) {
        return ResourceManager.newSizedImage("images/texture2d/common/greenButtonWithBorder.png", width, height, 45, 45, 40, 40);
    }

    public static Image createGreenButton(float width, float height) {
        return ResourceManager.newSizedImage("images/texture2d/common/greenButton.png", width, height, 35, 35, 35, 40);
    }

    public static Image createRedButton(float width, float height) {
        return ResourceManager.newSizedImage("images/texture2d/common/redButton.png", width, height, 35, 35, 35, 40);
    }

    /**
     * Unlike the other methods, the title background takes no size and is always 380 by 92.
     */
    public static Image createTitleBackground() {
        return ResourceManager.newSizedImage("images/texture2d/common/titleBackground.png", 380.0F, 92.0F, 35, 35, 40, 45);
    }
}
