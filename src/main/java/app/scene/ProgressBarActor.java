/*
 * Draws a texture region cut to a fill ratio, either horizontally or vertically, and eases that
 * ratio toward a target over frames. setTotal and setProgress fix target as a fraction of total
 * and store diff; act then calls updateProgress, which moves current toward target and recomputes
 * ratio as current / total.
 */
package app.scene;

import app.util2.ActorDraw;

import com.badlogic.gdx.scenes.scene2d.Actor;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

import com.badlogic.gdx.graphics.g2d.Batch;

/** Progress bar actor **/
public class ProgressBarActor extends Actor {

	public enum Orientation {
		Vertical, Horizon
	}

	/** total **/
	protected float total;

	/** target **/
	protected float target;

	/** current **/
	protected float current;

	/** ratio **/
	protected float ratio;

	/** diff **/
	protected float diff;

	/** speed **/
	protected float speed = .2f;

	/** orientation **/
	protected Orientation orientation;

	/** local copy **/
	protected TextureRegion region;

	/** span **/
	protected int span;

	public ProgressBarActor(TextureRegion tex, Orientation orientation) {
		this.orientation = orientation;
		TextureRegion local = new TextureRegion(tex);

		// region briefly holds tex and is then replaced by the copy; span keeps 0 if orientation
		// matches neither constant.
		this.region = tex;
		if (orientation == Orientation.Horizon) {
			span = local.getRegionWidth();
		} else if (orientation == Orientation.Vertical) {
			span = local.getRegionHeight();
		}
		this.setSize(tex.getRegionWidth(), tex.getRegionHeight());
		// reset leaves total, target and current at 1, so a new bar starts full.
		this.reset();
		this.region = local;
	}

	/** act **/
	@Override
	public void act(float delta) {
		super.act(delta);
		updateProgress(delta);
	}

	/** draw **/
	@Override
	public void draw(Batch batch, float parentAlpha) {

		// A zero ratio draws nothing.
		if (ratio == 0) {
			// Nothing
			return;
		}

		if (orientation==Orientation.Horizon) {
			
			/** Draw partial region*/
			ActorDraw.drawRegion(batch, parentAlpha, region, this, 
					getX(),getY(), getWidth()*ratio, getHeight(), 
					region.getRegionX(),region.getRegionY(), 
					(int)(region.getRegionWidth()*ratio), region.getRegionHeight());
			
		}else if (orientation==Orientation.Vertical) {
		    ActorDraw.drawPartial(batch, parentAlpha, region, this, 
		    		getX(), getY(), getWidth(), getHeight(),ratio);
		}
	}

	/**
	 * set speed
	 * 
	 * @param speed
	 *            seconds duration
	 */
	public void setSpeed(float speed) {
		this.speed = speed;
	}

	/**
	 * reset to full, with a total of 1
	 */
	public void reset() {
		setTotal(1, true);
	}

	/**
	 * set the total value.
	 * 
	 * @param total
	 *            total
	 * @param silent
	 *            to supress animation
	 */
	public void setTotal(float total, boolean silent) {
		this.total = total;
		if (silent) {
			target = total;
			current = total;
		}
		ratio = current / total;
	}

	/**
	 * animate to new value
	 * 
	 * @param value
	 */
	public void animateTo(float value) {
		setProgress(value, false);
	}

	public void setProgress(float value, boolean silent) {
		if (value > 1f) {
			value = 1f;
		}
		if (value < 0) {
			value = 0;
		}

		// value is clamped to 0..1, so target never leaves 0..total.
		target = value * total;

		if (silent) {
			current = target;
		}

		diff = target - current;
		// After a silent set diff is 0, so this call only refreshes ratio.
		if (silent){
			updateProgress(speed);
		}

	}

	/**
	 * Update progress animation.
	 * 
	 * @param delta
	 */
	public void updateProgress(float delta) {

		if (diff == 0){
			ratio = current / total;
			return;
		}else if (total==0){
			total=1f;
			target=1f;
		}

		// diff is fixed per call to setProgress: with diff 0.5, speed 0.2 and delta 0.1, current
		// gains 0.25 per frame and reaches target on the second frame.
		if (speed > 0) {
			//+/- difference, scaled by speed, and delta
			current = current + diff * (delta / speed);
		} else {
			current = current + diff;
		}

		// Snaps to target once passed, so overshoot never shows.
		if (diff < 0 && current <= target) {
			diff = 0;
			current = target;
		} else if (diff >= 0 && current >= target) {
			diff = 0;
			current = target;
		}

		ratio = current / total;
	}

}
