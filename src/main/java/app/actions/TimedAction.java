package app.actions;

import com.badlogic.gdx.scenes.scene2d.Action;

/**
 * Calls onInterval() on the first act() and then each time interval seconds of delta have passed.
 * It continues until a subclass calls setFinished(true), and act() returns that flag to end the
 * action.
 */
public abstract class TimedAction extends Action {
	protected float interval;
	protected float timer;
	protected boolean finished = false;
	public TimedAction(float interval) {
		timer = 0;
		this.interval = interval;
	}

	@Override
	public boolean act(float delta) {
		if (timer <= 0f) {
			timer = interval;
			onInterval();
		}
		timer -= delta;
		return finished;
	}

	public abstract void onInterval();

	public void setFinished(boolean finished) {
		this.finished = finished;
	}
}
