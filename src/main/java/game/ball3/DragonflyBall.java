/*
 * A dragonfly ball that loops a spine animation while on the path. On attach it plays a sound,
 * stops the looping rolling sound, and spawns a separate dragonfly on the world overlay layer near
 * the path's first corner. That actor waits a short random delay, flies toward the top center of
 * the layer on a fade curve, and removes itself. In parallel it switches to a looping flight
 * animation once its intro finishes.
 */
package game.ball3;

import app.ball.BallType;
import app.ballpath.BallPath;
import app.game2.SoundEffects;
import app.audio.ResourceManager;
import app.audio.GameManager;
import app.audio.SoundManager;
import app.scene2.AlignUtils;
import app.spine.SkeletonActor;
import app.util2.RandomUtil;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import game.ball2.BallBody;
import scene.action.CallAction;

public class DragonflyBall extends BallBody {

	public DragonflyBall(){
		super(BallType.QT蜻蜓球);

		SkeletonActor view=ResourceManager.newSpineActor("images/game/balls/dragonfly/pe/qingting_ball.json");
		addActor(view);

		AlignUtils.align(view, 1);

		view.setAnimationByIndex(1, true);
	}

	@Override
	public void onAttached(BallPath path) {
		SoundEffects.playBirdBallHoled();

		SoundManager.stopLoopedEffect("sound/se/ballRolling.mp3");

		final SkeletonActor dragonfly = ResourceManager.newSpineActor("images/game/balls/dragonfly/pe/qingting_ball.json");

		GameManager.getGameWorld().getOverlayLayer().addActor(dragonfly);

		Float x = path.getCornerPoints().get(0);
		Float y = path.getCornerPoints().get(1);
		// Up to 50 units of random jitter on each axis, with the position set by the actor's
		// center (align 1).
		dragonfly.setPosition(x+RandomUtil.randomFloat(-50,50), y+RandomUtil.randomFloat(-50,50), 1);
		dragonfly.setAnimationByIndex(0, false);

		// Start delay between 0.35 and 0.65 seconds.
		float s = RandomUtil.randomFloat(-0.15f, 0.15f)+0.5f;
		// Offset from the dragonfly's center to a point at the layer's horizontal middle, 200
		// above its top; e.g. a 720-wide layer with center x 100 gives dx 260.
		float dx = GameManager.getGameWorld().getOverlayLayer().getWidth()/2-dragonfly.getX(1);
		float dy = GameManager.getGameWorld().getOverlayLayer().getHeight()+200-dragonfly.getY(1);
		// The flight lasts 1.75 times the duration of track 0.
		float t = dragonfly.getTrackDuration(0)*1.75f;

		dragonfly.addAction(Actions.sequence(Actions.delay(s),
				Actions.moveBy(dx,dy, t, com.badlogic.gdx.math.Interpolation.fade),
				Actions.removeActor()));
		dragonfly.addAction(Actions.delay(dragonfly.getAnimationDuration(0), new CallAction() {
			public void call() {
				dragonfly.setAnimationByIndex(2, true);
			}
		}));
	}

	@Override
	public int getClearMask(){
		return -1;
	}
}
