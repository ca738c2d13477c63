/*
 * Moves the target along a quadratic Bézier from the actor's own position to a fixed end point.
 * Between runs the control point is stored as an offset from the start. Instances are taken from
 * the libGDX pool through create().
 */
package app.actions;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;

import com.badlogic.gdx.utils.Pools;
import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;
import app.ui3.BezierMath;

public class MoveAction extends TemporalAction {
	/**
	 * While idle, control holds an offset: begin() adds the start to make it absolute and end()
	 * subtracts it again, so a restarted or pooled action reuses the same offset.
	 */
	public final Vector2 start = new Vector2(), control = new Vector2(), end = new Vector2();
	// 1 = 居中对齐
	protected int alignment = 1;

	public static MoveAction create(Vector2 start, Vector2 end, float duration, Interpolation interpolation) {
		MoveAction a = Pools.obtain(MoveAction.class);
		a.setEndpoints(start, end);
		a.setDuration(duration);
		a.setInterpolation(interpolation);
		return a;
	}

	@Override
	public void begin() {
		start.set(target.getX(alignment), target.getY(alignment));
		control.add(start);
	}

	@Override
	protected void end() {
		control.sub(start);
	}

	@Override
	public void update(float percent) {
		float x, y;
		// The exact endpoints are used at 0 and 1, so the actor lands precisely on start and end.
		if (percent == 0) {
			x = start.x;
			y = start.y;
		} else if (percent == 1) {
			x = end.x;
			y = end.y;
		} else {
			Vector2 p = BezierMath.quadraticBezier(percent, start, control, end);
			x = p.x;
			y = p.y;
		}
		target.setPosition(x, y, alignment);
	}

	/**
	 * start is left unchanged here: the first argument becomes the control offset, and begin()
	 * later fills start from the actor.
	 */
	public void setEndpoints(Vector2 start, Vector2 end) {
		setPoints(null, start, end);
	}

	public void setPoints(Vector2 start, Vector2 control, Vector2 end) {
		if (start != null) this.start.set(start);
		this.control.set(control);
		this.end.set(end);
	}

	@Override
	public void reset() {
		super.reset();
		alignment = 1;
		// Clears the offset so that a reused pooled instance starts without a leftover control
		// point.
		control.set(0, 0);
	}


}
