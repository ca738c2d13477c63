/*
 * Shows a reward item's image scaled to a requested height, with a text label laid out in one of
 * three ways. Time-buff items of type TIME_LIFE_UNLIMITED and all non-time-buff items use the
 * timed layout, with the text at the bottom right. PASS_MAX_LIFE shows the image at 90% with an
 * empty label, and other time buffs use the strip layout with an infinity icon. Each layout first
 * sizes the card to the scaled image, so later offsets are fractions of that size.
 */
package app.widget;

import app.audio.ResourceManager;
import app.scene2.AlignUtils;
import app.ui3.LabelPresets;
import com.badlogic.gdx.data.RewardItem;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import ui.widget.ViewportGroup;

public class BuffCard extends ViewportGroup {

	private OutlinedLabel label;
	private final Image image;

	public BuffCard(RewardItem item, float size) {
		image = item.getType().getImage();
		String s = item.display();
		if (item.getType().propType == com.badlogic.gdx.data.types.ItemCategory.TimeBuff) {
			switch (item.getType()) {
				case TIME_LIFE_UNLIMITED:
					setupTimed(image, s, size);
					break;
				case PASS_MAX_LIFE:
					float sz = 0.9f;
					setupMax(image, size, sz);
					break;
				default:
					setupInfinite(image, s, size);
					break;
			}
		} else {
			setupTimed(image, s, size);
		}
	}

	/**
	 * With size 100 and an image 80 wide, the label box is 80 by 45, right-aligned, and placed 5
	 * units below the card's bottom-right corner.
	 */
	private void setupTimed(Image image, String s, float size) {
		AlignUtils.scaleToHeight(image, size);
		AlignUtils.matchSize(this, image);
		addActor(image);
		label = LabelPresets.createHeaderTextScaled(s, 1.5f);
		label.setAlignment(Align.right);
		float w = getWidth();
		float h = getHeight();
		label.setSizeAndFit(w, h * 0.45f);
		addActor(label);
		AlignUtils.alignOffset(label, Align.bottomRight, 0, -h * 0.05f);
	}

	/**
	 * With size 100 the image is 90 high. The empty label is added without being sized or
	 * positioned.
	 */
	private void setupMax(Image image, float size, float sz) {
		image.setOrigin(Align.center);
		AlignUtils.scaleToHeight(image, size * sz);
		AlignUtils.matchSize(this, image);
		addActor(image);
		label = LabelPresets.createHeaderTextScaled("", 1.5f);
		addActor(label);
	}

	/**
	 * The parameter h is reused to hold the card's real height once the card matches the image.
	 */
	private void setupInfinite(Image image, String s, float h) {
		AlignUtils.scaleToHeight(image, h);
		addActor(image);
		AlignUtils.matchSize(this, image);
		float w = getWidth();
		h = getHeight();
		Image strip = ResourceManager.newCachedImage("images/texture2d/common/strip.png");
		AlignUtils.scaleToWidth(strip, w);
		addActor(strip);
		// The strip spans the card's width and is nudged right by 0.75% of the width and down by
		// 8% of the height.
		AlignUtils.alignOffset(strip, Align.bottom, w * 0.0075f, -h * 0.08f);


		Image s2 = ResourceManager.newCachedImage("images/texture2d/common/infinite.png");

		// The icon is 32.5% of the strip's width and sits at the strip's left side, 12.5% of the
		// card width inward. The label box takes 42.5% by 65% of the strip on the right side.
		AlignUtils.scaleToWidth(s2, strip.getWidth() * 0.325f);
		addActor(s2);
		AlignUtils.alignToActorOffset(s2, strip, Align.left, w * 0.125f, strip.getHeight() * 0.005f);

		label = LabelPresets.createInfoTextScaled(s, 1.0f);

		label.setSizeAndFit(strip.getWidth() * 0.425f,  strip.getHeight() * 0.65f);
		addActor(label);
		AlignUtils.alignToActorOffset(label, strip, Align.right, -w * 0.125f, strip.getHeight() * 0.005f);
	}

	/**
	 * Both layouts treat w as the target image height.
	 */
	public BuffCard(boolean canCaptionInfinite, Image image, String caption, float w) {
		this.image = image;
		if (canCaptionInfinite) {
			setupInfinite(image, caption, w);
		} else {
			setupTimed(image, caption, w);
		}
	}

	public Image getImage2() {
		return image;
	}

	public OutlinedLabel getLabel() {
		return label;
	}
}
