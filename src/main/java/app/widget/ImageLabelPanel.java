/*
 * setupPanel wraps the image and label in a CaptionedImage, sizes this panel to it, and centers
 * it. It then adds the extra group centered on top, with a center origin so that scaling the extra
 * pivots around the middle. Finally it turns on autoFit so later size or text changes refit the
 * label.
 */
package app.widget;

import app.scene2.AlignUtils;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import ui.widget.ViewportGroup;

public class ImageLabelPanel extends ViewportGroup {
	protected OutlinedLabel label;
	protected Image image;
	protected Group extra;

	public Image getImage() {
		return image;
	}

	public Group getExtra() {
		return extra;
	}

	public OutlinedLabel getLabel() {
		return label;
	}

	public void setupPanel(Image image, OutlinedLabel label, Group extra) {
		this.image = image;
		this.label = label;
		this.extra = extra;

		CaptionedImage ci = new CaptionedImage(image, label);
		AlignUtils.matchSize(this, ci);
		// This re-centers the label on the captioned image, replacing the small upward nudge
		// CaptionedImage applied.
		AlignUtils.alignToActor(
				this.label, ci, Align.center
		);
		addActor(ci);
		AlignUtils.align(ci, Align.center);

		addActor(extra);
		extra.setOrigin(Align.center);
		AlignUtils.align(extra, Align.center);
		// setAutoFit(true) also runs refit once right away.
		label.setAutoFit(true);
	}
}
