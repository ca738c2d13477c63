package app.scene;

import app.texture.TextureCache;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Align;

import app.util2.StringUtil;

import com.badlogic.gdx.utils.Array;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

import com.badlogic.gdx.graphics.g2d.Animation;

import com.badlogic.gdx.graphics.g2d.Batch;

/**
 * An actor to display an animation
 */
public class AnimatedActor extends Actor {

	/** frames **/
	private TextureRegion[] frames;

	/** current state **/
	float stateTime = 0;

	/** animation **/
	private Animation<TextureRegion> animation;

	/** Callback on end **/
	private Runnable onFinish;

	/** Remove the actor when the animation finishes **/
	private boolean removeOnFinish = false;

	/**
	 * Create a new animated actor from a set of regions
	 * 
	 * @param atlas_regions
	 *            the regions
	 * @param seconds_per_frame
	 *            duration per frame
	 */
	public AnimatedActor(Array<TextureRegion> atlas_regions, float seconds_per_frame) {

		// An empty region list gives an empty array, and frames[0] below then throws
		// ArrayIndexOutOfBoundsException.
		this.frames = new TextureRegion[atlas_regions.size];
		for (int i = 0; i < frames.length; i++) {
			this.frames[i] = atlas_regions.get(i);
		}

		this.animation = new Animation<TextureRegion>(seconds_per_frame, this.frames);

		// The actor takes its size from the first frame, and every frame is drawn at this size.
		setSize(this.frames[0].getRegionWidth(), this.frames[0].getRegionHeight());
		// Scale and rotation in draw pivot around this centered origin.
		setOrigin(Align.center);
	}

	/**
	 * create an animated drawable.
	 * 
	 * @param asset format of the asset name, filled with the frame number
	 * @param first  the first frame
	 * @param last   the last frame
	 * @param second_per_frame duration per frame. e.g. 1.0f/12f
	 * @return the drawable
	 */
	public static AnimatedActor create(String asset, int first, int last, float second_per_frame) {

		Array<TextureRegion> atlas_regions = new Array<TextureRegion>();
		// The range is inclusive: first 1, last 4 loads four frames, and first greater than last
		// loads none.
		for (int i = first; i <= last; i++) {
			TextureRegion region = TextureCache.getInstance().getTexture(StringUtil.format(asset, i));
			atlas_regions.add(region);
		}

		return new AnimatedActor(atlas_regions, second_per_frame);
	}

	/** act **/
	@Override
	public void act(float delta) {
		super.act(delta);

		// The check runs before stateTime advances. onFinish is cleared after it runs, so it runs
		// once, also for a looping animation or an actor that stays.
		if (this.animation.isAnimationFinished(stateTime)) {

			// On finish?
			if (onFinish != null) {
				onFinish.run();
				onFinish = null;
			}

			// Remove?
			if (removeOnFinish)
				this.remove();

		}

		stateTime += delta;
	}

	/** draw **/
	@Override
	public void draw(Batch batch, float parentAlpha) {

		super.draw(batch, parentAlpha);

		// Set color from the actor
		Color c = batch.getColor().cpy();
		// The batch color is saved and restored so this actor's tint does not spill into later
		// draws.
		batch.setColor(this.getColor());
		{
			// The frame is picked from the elapsed stateTime, not from a frame counter.
			TextureRegion frame = this.animation.getKeyFrame(stateTime);
			batch.draw(frame, getX(), getY(), // Position
					this.getOriginX(), this.getOriginY(), // Origin offset
					this.getWidth(), this.getHeight(), // Size
					this.getScaleX(), this.getScaleY(), // Scale
					this.getRotation());
		}
		// Restore the batch color
		batch.setColor(c);

	}

	/**
	 * should we remove the actor when done animating
	 * 
	 * @param s remove or not
	 */
	public void setRemoveOnFinish(boolean s) {
		this.removeOnFinish = s;
	}

	/** set the play mode **/
	public void setPlayMode(Animation.PlayMode l) {
		this.animation.setPlayMode(l);
	}

	/** on finish **/
	public void setOnFinish(Runnable onFinish) {
		this.onFinish = onFinish;
	}
}
