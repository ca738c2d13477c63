/*
 * Lays a label over an image. setupCaptioned sizes the group to the image, fits the label into
 * sizeRatio of that size, and centers it 5% of its own height above the center. The no-argument
 * constructor leaves both fields null for subclasses to fill later.
 */
package app.widget;

import app.scene2.AlignUtils;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import ui.widget.ViewportGroup;

public class CaptionedImage extends ViewportGroup {
	protected Image image;
	protected OutlinedLabel label;

	public CaptionedImage() {
	}

	public OutlinedLabel getLabel() {
		return label;
	}

	public Image getImage() {
		return image;
	}

	protected void setupCaptioned(Image image, OutlinedLabel label, float sizeRatio) {
		this.image = image;
		if (image != null) {
			AlignUtils.matchSize(this, image);
			addActor(image);
		}
		this.label = label;
		// A null label leaves just the image. A null image keeps the group's size and skips the
		// fitting below.
		if (label == null) return;

		if (this.image != null) {
			label.setSizeAndFit(getWidth() * sizeRatio, getHeight() * sizeRatio);
		}
		addActor(this.label);
		// For example, a label 40 high ends up 2 units above center.
		AlignUtils.alignOffset(this.label, Align.center, 0, this.label.getHeight() * 0.05f);
	}

	public CaptionedImage(Image image, OutlinedLabel label) {
		setupCaptioned(image, label, 1.0f);
	}

	public CaptionedImage(Image image, OutlinedLabel label, float sizeRatio) {
		setupCaptioned(image, label, sizeRatio);
	}
}
