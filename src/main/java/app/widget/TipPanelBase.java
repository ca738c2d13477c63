/*
 * Builds a tip popup through setupLayout, using a background of the given size as the icon, a
 * title strip captioned with the message as the content, and a close button as the badge. It then
 * overrides the message label's fitting with a fixed 255 by 60 box at scale 55/65. Afterwards it
 * moves the content 12 units down and the badge 20.5 units left and down.
 */
package app.widget;

import app.scene2.AlignUtils;
import app.ui3.ButtonBackgrounds;
import app.ui3.LabelPresets;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;

public abstract class TipPanelBase extends BasePopup {
	/** The background panel and the close button setupTip made. */
	protected Image panel, closeButton;

	protected void setupTip(float width, float height, String message) {
		super.setupLayout(
				panel = ButtonBackgrounds.createBackground(width, height),
				new CaptionedImage(
						ButtonBackgrounds.createTitleBackground(),
						LabelPresets.createHeaderTextScaled(message, 2)
				),
				closeButton = ButtonBackgrounds.createCloseButton()
		);

		// The cast holds because the content passed to setupLayout above is a CaptionedImage.
		OutlinedLabel label = ((CaptionedImage) this.content).getLabel();
		// autoFit is turned off before setSize, so the resize does not refit and undo the 55/65
		// scale.
		label.setAutoFit(false);
		label.setFontScale(55f / 65);
		label.setSize(255f, 60f);
		content.moveBy(0, -12);

		AlignUtils.alignOffset(label, Align.center, 0, 4);
		badge.moveBy(-20.5f, -20.5f);

	}
}
