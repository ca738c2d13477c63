/*
 * Puts a label over any Group, sizing this widget to the group, fitting the label to the full size
 * (ratio 1), and centering it 5% of its height above the middle. Both the group and the label are
 * dereferenced, so neither may be null.
 */
package app.widget;

import app.scene2.AlignUtils;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Align;
import ui.widget.ViewportGroup;

public class FramedLabel extends ViewportGroup {

	private Group content;
	private OutlinedLabel label;

	public FramedLabel(Group group, OutlinedLabel label) {
		setupFramed(group, label, 1.0f);
	}

	private void setupFramed(Group group, OutlinedLabel label, float sizeRatio) {
		this.content = group;
		AlignUtils.matchSize(this, group);
		addActor(group);
		this.label = label;
		// setSizeAndFit resets the font scale to 1 before refitting, so any scale set on the label
		// earlier is replaced.
		label.setSizeAndFit(getWidth() * sizeRatio, getHeight() * sizeRatio);
		addActor(this.label);
		AlignUtils.alignOffset(label, Align.center, 0, label.getHeight() * 0.05f);
	}

	public Group getContent() {
		return content;
	}

	public OutlinedLabel getLabel() {
		return label;
	}
}
