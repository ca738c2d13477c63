/*
 * Builds a heart icon scaled to the given height, paired in a CaptionedImage with a DEFAULT72
 * label outlined in PALETTE_23.
 */
package app.ui3;

import app.audio.FontId;

import app.audio.ResourceManager;

import app.scene2.AlignUtils;

import app.widget.CaptionedImage;

import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class HeartLabelFactory {
  public static CaptionedImage createHeartLabel(String text, float size) {
    Image heartImage = ResourceManager.newCachedImage("images/texture2d/common/heart.png");
    AlignUtils.scaleToHeight(heartImage, size);

    CaptionedImage image = new CaptionedImage(heartImage,
        LabelFactory.createLabelWithFont(text, FontId.DEFAULT72));

    image.getLabel().setOutline(1.25F, Palette.PALETTE_23);
    // The label box follows the heart's scaled size: a heart 100 wide and 80 tall gives a 75 by 40
    // box.
    image.getLabel().setSizeAndFit(heartImage.getWidth() * 0.75F, heartImage.getHeight() * 0.5F);
    AlignUtils.align(image.getLabel(), 1);
    return image;
  }
}
