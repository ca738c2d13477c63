/*
 * Builds a cannon group around a Spine skeleton whose "ball_shoot" and "ball_next" bones drive two
 * invisible marker actors every frame, and keeps the current and next balls aligned to those
 * markers. Ball colours come from BallColorGen, filtered by the type that ballTypeSupplier gives.
 * A shot runs as playShoot, which waits for the length of track 0 and then calls reloadAfterShot;
 * that creates both balls and sets the finished and can-aim flags. takeBall hands out the current
 * ball and promotes the next one, and launch swaps the two.
 */
package app.effects;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import app.audio.ResourceManager;
import app.ball2.BallColorGen;
import callback.ValueSupplier;
import app.game2.SoundEffects;
import app.scene2.ActionFactory;
import app.scene2.AlignUtils;
import app.spine.SkeletonActor;
import app.util2.ActorUtil;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.esotericsoftware.spine.Bone;
import com.badlogic.gdx.utils.Align;

import game.ball.BallActor;

public class Cannon extends Group {
	private BallActor currentBall;
	private BallActor nextBall;
	private final SkeletonActor shootAnimation;
	private final Actor animationActor;
	private boolean shotFinished = false;
	/**
	 * Stays false until reloadAfterShot runs; CannonDragger ignores touches until then.
	 */
	private boolean canAim;
	public ValueSupplier<Integer> ballTypeSupplier;
	private final Actor nextMarker;
	private final Actor currentMarker;
	private long lastTime = 0;

	public Cannon() {
		super();
		setSize(192, 192);
		setOrigin(Align.center);
		shootAnimation = ResourceManager.newSpineActor("images/game/ingame/shooter/Shoot_paotai.json");
		addActor(shootAnimation);
		ActorUtil.centerOn(shootAnimation, this);
		shootAnimation.setApplyScale(true);
		// The bones are looked up once. The forever actions below copy their world positions into
		// the markers on every act, so the balls follow the animated bones.
		Bone currentBone = shootAnimation.getSkeleton().findBone("ball_shoot");
		Bone nextBone = shootAnimation.getSkeleton().findBone("ball_next");
		animationActor = shootAnimation;
		animationActor.setRotation(0);
		nextMarker = new Actor();
		addActor(nextMarker);
		nextMarker.setSize(8, 8);
		nextMarker.addAction(Actions.forever(ActionFactory.runOnAct(() -> {
			nextMarker.setPosition(nextBone.getWorldX(), nextBone.getWorldY(),Align.center);
		})));
		currentMarker = new Actor();
		addActor(currentMarker);
		currentMarker.setSize(64, 64);
		currentMarker.addAction(Actions.forever(ActionFactory.runOnAct(() -> {
			currentMarker.setPosition(currentBone.getWorldX(), currentBone.getWorldY(),Align.center);
		})));
	}

	/**
	 * With create false, the next ball is promoted into the current slot. nextBall still refers to
	 * the same actor until the caller replaces it.
	 */
	private void showBall(boolean create) {
		if (create) {
			addActor(currentBall = createBall());
		} else {
			currentBall = nextBall;
		}
		AlignUtils.alignToActor(currentBall, currentMarker, Align.center);
		currentBall.setZIndex(0);
		currentBall.setScale(0);
		// Squash from 0 to 0.8x1.2 and then 1 over 0.15s, while the ball bounces up 30, down 30,
		// down 10 and up 10, a net move of zero. It ends by realigning to the marker.
		currentBall.addAction(Actions.parallel(Actions.sequence(Actions.scaleTo(0.8f,1.2f, 0.1f),Actions.scaleTo(1f, 1f, 0.05f)),
				Actions.sequence(Actions.moveBy(0,30, 0.05f),Actions.moveBy(0,-30, 0.1f),
						Actions.moveBy(0,-10, 0.014f),Actions.moveBy(0,10,0.08f),
						ActionFactory.runOnAct(this::alignCurrentBall))));
	}

	private BallActor createBall() {
		int ballColor = BallColorGen.randomValidColor(0,getBallType());
		BallActor actor = new BallActor(ballColor);
		actor.setTransform(true);
		return actor;
	}
	
	private int getBallType() {
		// Falls back to type 1 when no supplier is set.
		return ballTypeSupplier != null ? ballTypeSupplier.call() : 1;
	}

	private static boolean matchesBallType(BallActor actor, int type) {
		int ballColor = actor.getColorIndex();
		// Treats the type as a bit mask: a colour index of 6 (110) matches type 2 (6&2=2) but not
		// type 1 (6&1=0).
		return (ballColor & type) > 0;
	}

	private void reloadFrontBall() {
		// Must run before nextBall is replaced, or the new ball would be promoted instead of the
		// old one.
		showBall(false);
		nextBall = createBall();
		// Inserting before the skeleton actor draws the ball beneath the cannon art.
		addActorBefore(animationActor, nextBall);
		alignNextBall();
	}

	public void playShoot() {
		// 播放炮弹出动画 然后consume之后发射的ball 然后重新创建。
		shootAnimation.setAnimationByIndex(1, false);
		addAction(ActionFactory.delay(shootAnimation.getTrackDuration(0), this::reloadAfterShot));
		SoundEffects.playCannonAppear();
	}

	protected void alignCurrentBall() {
		if (currentBall == null)
			return;
		// An alignment of 1 is Align.center.
		AlignUtils.alignToActor(currentBall, currentMarker, 1);
	}

	protected void alignNextBall() {
		if(shootAnimation == null) return;
		if(nextBall == null) return;
		// act calls this every frame, so the next ball is reset to 0.7 scale, moved to the front
		// and snapped to the marker each time.
		nextBall.setScale(.7f);
		nextBall.toFront();
		AlignUtils.alignToActor(nextBall,nextMarker, Align.center);
	}

	public void refreshBalls() {
		// Expects both balls to exist, as they do after reloadAfterShot. Any ball whose colour no
		// longer fits the current type is replaced.
		int ballType = getBallType();
		if (!matchesBallType(currentBall, ballType)) {
			removeActor(currentBall);
			showBall(true);
		}
		if (!matchesBallType(nextBall, ballType)) {
			removeActor(nextBall);
			nextBall = createBall();
			addActorBefore(animationActor, nextBall);
			alignNextBall();
		}
	}

	public void aimAt(float x, float y) {
		// atan2的结果减去90度就是cannon应该的角度
		setRotation(MathUtils.atan2(y - getY(Align.center), x - getX(Align.center)) * MathUtils.radiansToDegrees - 90);
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		alignNextBall();
	}

	/**
	 * 交换cannon中当前的ball和下一个ball
	 */
	public void launch() {
		// Both balls are re-added after the swap so the new next ball sits below the skeleton and
		// the new current ball sits at index 0.
		removeBalls();
		BallActor temp = nextBall;
		nextBall = currentBall;
		currentBall = temp;
		addActorBefore(animationActor, nextBall);
		addActorAt(0, currentBall);
		alignCurrentBall();
		alignNextBall();
		// Transform is enabled so the scale-in from 0 to 1 over 0.2s takes effect.
		currentBall.setTransform(true);
		currentBall.setScale(0);
		currentBall.addAction(Actions.scaleTo(1, 1,0.2f));
		SoundEffects.playChange();
	}

	public void removeBalls() {
		removeActor(currentBall);
		removeActor(nextBall);
	}

	/**
	 * Maps the anchor's centre from cannon-local to parent coordinates by rotating about the
	 * origin, ignoring scale. Example at 90° with origin (96,96): a centre of (96,150) gives
	 * offset (0,54), which rotates to (-54,0), so the result is (42,96) plus the cannon position.
	 */
	public Vector2 computeAimPoint(Actor anchorActor) {
		float cosVal = MathUtils.cosDeg(getRotation());
		float sinVal = MathUtils.sinDeg(getRotation());
		float targetX = anchorActor.getX() + anchorActor.getWidth() / 2;
		float targetY = anchorActor.getY() + anchorActor.getHeight() / 2;
		float originX = getOriginX();
		float originY = getOriginY();
		float offsetX = targetX - originX;
		float offsetY = targetY - originY;
		float resultX = getX() + (offsetX * cosVal - offsetY * sinVal + originX);
		float resultY = getY() + (offsetX * sinVal + offsetY * cosVal + originY);
		return new Vector2(resultX, resultY);
	}

	public void reloadAfterShot() {
		nextBall = createBall();
		addActorBefore(animationActor, nextBall);
		alignNextBall();
		showBall(true);
		shotFinished = true;
		canAim = true;
	}

	public boolean isShotFinished() {
		return shotFinished;
	}

	public boolean isCanAim() {
		return canAim;
	}

	public void resetAnimation() {
		shootAnimation.setAnimationByIndex(0, false);
	}

	/**
	 * Returns the former current ball with transform off, after promoting the next ball and
	 * creating a new next one.
	 */
	public BallActor takeBall() {
		BallActor result = currentBall;
		reloadFrontBall();
		result.setTransform(false);
		return result;
	}

}
