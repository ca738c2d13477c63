/*
 * Moves the target actor along a quadratic Bézier curve. begin() takes the actor's current
 * position as the start and derives an end point from that start and the control point. update()
 * then evaluates the curve at each percent and places the actor there. setControlPoint must be
 * called before the action begins.
 */
package app.actions;

import com.badlogic.gdx.math.Bezier;
import com.badlogic.gdx.math.Vector2;

import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;

public class CurveAction extends TemporalAction {
	private float startX, startY, controlX, controlY, endX, endY;
	/**
	 * segments is passed as the alignment argument of getX, getY and setPosition; reset() restores
	 * it to 12 but keeps the control point.
	 */
	private int segments = 12;
	
	Vector2 current = new Vector2(), scratch = new Vector2();
	
	@Override
	protected void begin() {
		startX = this.target.getX(segments);
		startY = this.target.getY(segments);
		
		//计算动作终点
		if (controlX > startX) { //控制点在起点的右边,终点位置在右边
			// Example: a start of (50, 200) with a control x of 80 puts the end at (150, 100); a
			// control x equal to the start x goes left.
			endX = startX + 100;
		} else { //控制点在起点的左边,终点位置在左边
			endX = startX - 100;
		}
		
		//终点Y方向固定往下100px
		endY = startY - 100;
	}

	@Override
	protected void update(float percent) {
		Bezier.quadratic(current, percent, new Vector2(startX, startY), new Vector2(controlX, controlY), new Vector2(endX, endY), scratch);
		this.target.setPosition(current.x, current.y, segments);
	}
	
	/**
	 * 设置控制点及对齐方式
	 */
	public void setControlPoint(float x, float y,int segments) {
		this.controlX = x;
		this.controlY = y;
		this.segments = segments;
	}

	@Override
	public void reset() {
		super.reset();
		segments = 12;
	}
}
