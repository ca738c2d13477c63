/*
 * Flies a particle effect toward a randomly chosen ball on the board's paths, then snaps onto it,
 * clears it together with its same-coloured neighbours, and removes itself. The constructor picks
 * a first target and turns to face it. Each frame act runs ten sub-steps; in each, homeIn
 * retargets through findTarget when the ball is gone, then calls turnToward and flyToTarget. A
 * ball is claimed by setting its listener to this orb, and isAlive lets other claimants see that
 * the claim lapses once the orb is detached. release spawns an explosion, leaves the particle
 * effect behind to finish, and hands the orb to the board's pending entities.
 */
package ball.homing;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import app.audio.ResourceManager;

import com.badlogic.gdx.utils.Array;

import app.json.SceneUtils;

import app.ballpath.BallPath;

import app.layer.GameLayer;

import app.scene.AnimatedActor;

import app.scene.StateActor;

import app.scene2.ActionFactory;

import app.util2.ActorUtil;

import app.util2.RandomUtil;

import game.ball2.Ball;

import game.ball2.BallCallback;

import com.badlogic.gdx.graphics.g2d.Animation;

import com.badlogic.gdx.graphics.g2d.ParticleEmitter;

import com.badlogic.gdx.math.Interpolation;

import com.badlogic.gdx.math.MathUtils;

import com.badlogic.gdx.math.Vector2;

import com.badlogic.gdx.scenes.scene2d.Action;

import com.badlogic.gdx.scenes.scene2d.Group;

import com.badlogic.gdx.utils.Align;

import java.util.Iterator;

public class HomingOrb extends Group implements BallCallback {
    private final int hitLimit = 10;
    /**
     * Reused buffer that findTarget clears and refills on every search.
     */
    private final Array<Ball> candidates = new Array<>();
    private Ball target;
    private final GameLayer world;
    private final StateActor effect;
    private boolean active;
    /**
     * Grows by twice each sub-step's delta, so the speed ramp read in flyToTarget reaches 1 after
     * half a second of game time.
     */
    private float elapsed;
    /**
     * Endpoints of the sineIn speed ramp: the speed at ramp progress 0 and at progress 1.
     */
    private final float minSpeed = 10f;
    private final float maxSpeed = 1700f;

    public HomingOrb(GameLayer world) {
        setTransform(false);
        setSize(5.0f, 5.0f);
        this.world = world;
        effect = ResourceManager.createParticleAnim("images/particle/yinghuochong-yundong");
        addActor(effect);
        effect.setPosition(0.0f, 0.0f, Align.center);
        effect.reset();
        active = true;
        // Passing false keeps the orb active when no ball is free; homeIn retries on a later
        // sub-step with deactivation enabled.
        findTarget(false);
        if (target != null) {
            // 57.295776 converts the atan2 result from radians to degrees, the unit setRotation
            // uses.
            setRotation(MathUtils.atan2(target.getY(Align.center) - getY(Align.center), target.getX(Align.center) - getX(Align.center)) * 57.295776f);
        }
    }

    /**
     * Releases the claim and clears the target plus its same-coloured chain through the effects of
     * the first path that holds it, refreshing those effects once. Nothing happens if the target
     * was selected or hidden in the meantime.
     */
    private void unlinkTargets() {
        if (target == null || target.isBodySelected() || !target.isVisible()) return;
        target.listener = null;
        for (BallPath path : world.getBoardLayer().getSquads()) {
            // The index is only used to test whether this path holds the target.
            int index = path.getBalls().indexOf(target, true);
            if (index < 0) continue;
            Array<Ball> chain = collectChain(target);
            chain.add(target);
            for (Ball ball : chain) {
                path.effects.clearBall(ball);
                ball.listener = null;
            }
            path.effects.refresh();
            return;
        }
    }

    /**
     * Walks outward from the ball in both directions along its path, adding neighbours while they
     * share its body colour and each step's progress gap is at most 32. The gap is measured
     * against the last ball added, not the start. For example, from progress 100, a same-coloured
     * ball at 70 (gap 30) is added, and one at 30 (gap 40) stops the walk. The result excludes the
     * ball itself and is empty if no path holds it.
     */
    private Array<Ball> collectChain(Ball ball) {
        Array<Ball> chainBalls = new Array<>();
        Array<Ball> line = null;
        for (BallPath path : world.getBoardLayer().getSquads()) {
            if (path.getBalls().contains(ball, true)) {
                line = path.getBalls();
                break;
            }
        }
        if (line != null) {
            int index = line.indexOf(ball, true);
            float previousProgress = ball.getPathProgress();
            for (int i = index - 1; i >= 0; i--) {
                Ball prev = line.get(i);
                if (Math.abs(prev.getPathProgress() - previousProgress) > 32 || prev.getBodyColor() != ball.getBodyColor()) break;
                chainBalls.add(prev);
                previousProgress = prev.getPathProgress();
            }
            previousProgress = ball.getPathProgress();
            for (int i = index + 1; i < line.size; i++) {
                Ball next = line.get(i);
                if (Math.abs(next.getPathProgress() - previousProgress) > 32 || next.getBodyColor() != ball.getBodyColor()) break;
                chainBalls.add(next);
                previousProgress = next.getPathProgress();
            }
        }
        return chainBalls;
    }

    /**
     * With deactivateIfEmpty set and no eligible ball, the orb deactivates and releases itself.
     * Otherwise it picks a random candidate and claims it together with its chain, so other
     * claimants skip those balls.
     */
    private void findTarget(boolean deactivateIfEmpty) {
        candidates.clear();
        for (BallPath path : world.getBoardLayer().getSquads()) {
            addCandidates(path.getBalls());
        }
        if (candidates.isEmpty()) {
            if (deactivateIfEmpty) {
                active = false;
                release();
            }
        } else {
            target = candidates.get(RandomUtil.randomInt(candidates.size));
            target.listener = this;
            Array<Ball> chain = collectChain(target);
            Iterator<Ball> iterator = chain.iterator();
            Ball ball;
            while (iterator.hasNext()) {
                ball = iterator.next();
                ball.listener = this;
            }
        }
    }

    /**
     * Skips balls that are selected, hidden or not interactable, and balls claimed by a listener
     * that is still alive. A claim by a dead listener is cleared, which makes the ball eligible
     * again.
     */
    private void addCandidates(Array<Ball> balls) {
        if (balls.isEmpty()) return;
        for (int i = 0; i < balls.size; i++) {
            Ball ball = balls.get(i);
            if (!ball.isBodySelected() && ball.isVisible() && ball.isInteractable()) {
                if (ball.listener != null && ball.listener.isAlive()) continue;
                ball.listener = null;
                candidates.add(ball);
            }
        }
    }

    private void syncEffect() {
        effect.setPosition(getX() + getWidth() / 2.0f, getY() + getHeight() / 2.0f);
    }

    private void homeIn(float delta) {
        if (!active) return;
        // A target that was selected, hidden or detached is dropped, so the next step searches
        // again.
        if (target != null && (target.isBodySelected() || !target.isVisible() || target.getParent() == null)) {
            target = null;
        }
        if (target == null) {
            findTarget(true);
            // findTarget may have released the orb; returning here keeps turnToward and
            // flyToTarget from reading a null target.
            if (!active) return;
        }
        turnToward(delta);
        flyToTarget(delta);
    }

    /**
     * Moves along the current heading at the ramped speed times twice the sub-step delta. For
     * example, with elapsed at 0.5 the speed is sineIn(10, 1700, 0.5) = 10 + 1690 × (1 − cos 45°)
     * ≈ 505. Once the orb comes within half its width plus 30 of the target centre (32.5 for the
     * width of 5), it stops homing and starts the snap tween.
     */
    private void flyToTarget(float delta) {
        float phase = delta * 2.0f;
        // Progress is read before elapsed grows, so the first sub-step runs at minSpeed.
        float progress = elapsed > 1.0f ? 1.0f : elapsed;
        float deltaAdjusted = Interpolation.sineIn.apply(minSpeed, maxSpeed, progress);
        elapsed += phase;
        float distance = deltaAdjusted * phase;
        float offsetX = MathUtils.cosDeg(getRotation()) * distance;
        float offsetY = distance * MathUtils.sinDeg(getRotation());
        moveBy(offsetX, offsetY);

        float dist = Vector2.len(target.getX(Align.center) - getX(Align.center), target.getY(Align.center) - getY(Align.center));
        if (dist > getWidth() / 2.0f + 30.0f) return;

        // Clearing active stops homeIn, so the snap sequence is added only once.
        active = false;
        HomingOrb self = this;
        addAction(
            Actions.sequence(
                new Action() {
                    final float duration = 0.2f;
                    float elapsedTime = 0.0f;
                    // Captured when the action is built, which is the moment of contact.
                    final float startX = self.getX(Align.center);
                    final float startY = self.getY(Align.center);

                    @Override
                    public boolean act(float delta) {
                        elapsedTime += delta;
                        if (self.target == null) return true;
                        float percent = elapsedTime / duration;
                        if (percent > 1.0f) percent = 1.0f;
                        Interpolation interpolation = Interpolation.circleOut;
                        float startX = this.startX;
                        float endX = self.target.getX(Align.center);
                        float newX = interpolation.apply(startX, endX, percent);
                        float startY = this.startY;
                        float endY = self.target.getY(Align.center);
                        float newY = interpolation.apply(startY, endY, percent);
                        self.setPosition(newX, newY, Align.center);
                        return elapsedTime >= duration;
                    }
                },
                ActionFactory.runOnAct(() -> {
                    self.unlinkTargets();
                    self.release();
                })
            )
        );
    }

    /**
     * Turns at most 1440 degrees per second toward the target's bearing. The difference is wrapped
     * by ±360 so the orb turns the shorter way. For example, from current 350 to desired 10, the
     * raw difference of −340 becomes +20; a 1/600 sub-step allows 2.4 degrees, so the rotation
     * becomes 352.4.
     */
    private void turnToward(float delta) {
        float desired = SceneUtils.normalizeAngle(MathUtils.atan2(target.getY(Align.center) - getY(Align.center), target.getX(Align.center) - getX(Align.center)) * 57.295776f);
        float current = SceneUtils.normalizeAngle(getRotation());
        float diff = desired - current;
        if (diff > 180.0f) diff -= 360.0f;
        if (diff < -180.0f) diff += 360.0f;
        float turnSpeed = 1440.0f * delta;
        if (diff > 0.0f) {
            if (diff - turnSpeed <= 0.0f) setRotation(desired);
            else setRotation(current + turnSpeed);
        } else {
            if (diff + turnSpeed >= 0.0f) setRotation(desired);
            else setRotation(current - turnSpeed);
        }
    }

    @Override
    public boolean isAlive() {
        return getParent() != null;
    }

    @Override
    public void act(float delta) {
        // Runs before the gameplay check, so the effect stays in place while play is paused.
        syncEffect();
        if (!world.getFlowController().isGamePlay()) return;
        // Splits the frame into ten equal sub-steps, 1/600 s each for a 1/60 s frame, so fast
        // motion and the catch test do not skip past the target.
        float subDelta = delta / 10.0f;
        for (int i = 0; i < 10; i++) {
            // Actions such as the snap tween advance at the same sub-step granularity as the
            // homing.
            super.act(subDelta);
            homeIn(subDelta);
            syncEffect();
        }
    }

    @Override
    public void release() {
        AnimatedActor explosion = AnimatedActor.create("images/game/balls/glowwarm/pe/kaichang-zhadan-xiao%d.png", 1, 7, 0.06f);
        explosion.setPlayMode(Animation.PlayMode.NORMAL);
        explosion.setRemoveOnFinish(true);
        getParent().addActor(explosion);
        ActorUtil.centerOn(explosion, this);
        // Moves the effect to the orb's parent and turns its emitters non-continuous, so the
        // particles play out after the orb is removed; onComplete then detaches the effect.
        if (effect.isVisible()) {
            getParent().addActor(effect);
            Iterator iterator = effect.getModel().getEmitters().iterator();
            while (iterator.hasNext()) {
                ((ParticleEmitter) iterator.next()).setContinuous(false);
            }
            HomingOrb self = HomingOrb.this;
            effect.onComplete = done -> self.effect.remove();
        }
        world.getBoardLayer().addPendingEntity(this);
        remove();
    }
}
