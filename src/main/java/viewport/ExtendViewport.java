/*
 * Fits the minimum world size to the screen, then lengthens the world along whichever axis leaves
 * screen space, so the world fills the screen up to an optional maximum. update stores the result
 * through Viewport's setters and applies it at once.
 */
package viewport;

import com.badlogic.gdx.utils.Scaling;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.Vector2;

public class ExtendViewport extends Viewport {
	private Scaling scaling = Scaling.fit;
	private float minWorldWidth, minWorldHeight;
	private float maxWorldWidth, maxWorldHeight;

	public ExtendViewport (float minWorldWidth, float minWorldHeight) {
		this(minWorldWidth, minWorldHeight, 0, 0, new OrthographicCamera());
	}

	public ExtendViewport (float minWorldWidth, float minWorldHeight, float maxWorldWidth, float maxWorldHeight, Camera camera) {
		this.minWorldWidth = minWorldWidth;
		this.minWorldHeight = minWorldHeight;
		this.maxWorldWidth = maxWorldWidth;
		this.maxWorldHeight = maxWorldHeight;
		setCamera(camera);
	}

	@Override
	public void update (int screenWidth, int screenHeight, boolean centerCamera) {
		float worldWidth = minWorldWidth;
		float worldHeight = minWorldHeight;
		// Example: a minimum of 800x480 on a 1920x1080 screen fits as 1800x1080 at scale 2.25,
		// leaving 120 px of width.
		Vector2 scaled = scaling.apply(worldWidth, worldHeight, screenWidth, screenHeight);

		int viewportWidth = Math.round(scaled.x);
		int viewportHeight = Math.round(scaled.y);

		// Extend in the short direction.
		if (viewportWidth < screenWidth) {
			float toViewportSpace = viewportHeight / worldHeight;
			float toWorldSpace = worldHeight / viewportHeight;
			// In that example, 120 px times 480/1080 adds about 53.3 units, making the world 853.3
			// wide and bringing the viewport back to 1920 px.
			float lengthen = (screenWidth - viewportWidth) * toWorldSpace;
			// A max that is not above 0 means no limit. When growth is capped, the leftover space
			// becomes bars, which the centering below splits.
			if (maxWorldWidth > 0) lengthen = Math.min(lengthen, maxWorldWidth - minWorldWidth);
			worldWidth += lengthen;
			viewportWidth += Math.round(lengthen * toViewportSpace);
		}
		if (viewportHeight < screenHeight) {
			float toViewportSpace = viewportWidth / worldWidth;
			float toWorldSpace = worldWidth / viewportWidth;
			float lengthen = (screenHeight - viewportHeight) * toWorldSpace;
			if (maxWorldHeight > 0) lengthen = Math.min(lengthen, maxWorldHeight - minWorldHeight);
			worldHeight += lengthen;
			viewportHeight += Math.round(lengthen * toViewportSpace);
		}

		setWorldSize(worldWidth, worldHeight);
		// Integer halving centres the viewport; an odd leftover pixel goes to the right or top.
		setScreenBounds((screenWidth - viewportWidth) / 2, (screenHeight - viewportHeight) / 2, viewportWidth, viewportHeight);

		apply(centerCamera);
	}

	/**
	 * Takes effect on the next update call.
	 */
	public void setMinWorldHeight (float minWorldHeight) {
		this.minWorldHeight = minWorldHeight;
	}

	public void setMinWorldWidth (float minWorldWidth) {
		this.minWorldWidth = minWorldWidth;
	}
}
