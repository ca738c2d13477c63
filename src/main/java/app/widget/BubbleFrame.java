/*
 * Draws a speech bubble from a stretched frame image plus a corner tail. setSize is overridden, so
 * every resize (including the constructor's call) does three things. It sets the frame to h - 8
 * high, aligns it to the top, and puts the tail's top 105 units left of and 7 units above the
 * frame's bottom-right corner.
 */
package app.widget;

import app.audio.ResourceManager;
import app.scene2.AlignUtils;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import ui.widget.ViewportGroup;

public class BubbleFrame extends ViewportGroup {
	private final Image frame = ResourceManager.newSizedImage(
			"images/texture2d/common/bubbleBox.png",
			191, 117, 21, 21, 21, 21
	);
	private final Image corner = ResourceManager.newCachedImage("images/texture2d/common/bubbleCorner.png");

	public BubbleFrame(float w, float h) {
		addActor(frame);
		addActor(corner);
		setSize(w, h);
	}

	public Image getCorner() {
		return corner;
	}

	@Override
	public void setSize(float w, float h) {
		super.setSize(w, h);
		frame.setSize(w, h - 8);
		// The frame is 8 units shorter than the group and top-aligned, so the strip left below it
		// is where the tail hangs.
		AlignUtils.align(frame, Align.top);
		AlignUtils.alignToOffset(corner, Align.top, frame, Align.bottomRight, -105, 7);
	}
}
