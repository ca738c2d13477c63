package app.actions;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

/**
 * Counts a label's number from one integer to another over a fixed duration. Each frame it rounds
 * the linear interpolation, and it finishes once the full span is shown.
 */
public class NumberTweenAction extends Action {
	private float elapsed;
	private final int from, to;
	private final float duration;
	private final Label label;

	public NumberTweenAction(Label label, int from, int to, float durationInSeconds) {
		this.label = label;
		this.from = from;
		this.to = to;
		duration = durationInSeconds;
	}

	@Override
	public boolean act(float delta) {
		// Example: from 10 to 110 over 2 s, at 1 s elapsed, gives 0.5, so the label shows 60.
		// elapsed grows only after the text is set, so the first frame shows from.
		float process = elapsed / (duration);
		if (process > 1f) {
			process = 1f;
		}
		label.setText(from + + MathUtils.round(((to - from) * process)));
		if (process >= 1f) {// 进度为1的时候表明执行完毕
			return true;
		}
		elapsed += delta;
		return false;
	}
}
