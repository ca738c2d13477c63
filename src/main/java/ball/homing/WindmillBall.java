/*
 * Shows a windmill image spinning over a pivot. The windmill scales up for 0.2 seconds, then picks
 * a target among unclaimed balls with the highest pending-clear count, flies straight at it on a
 * sineIn speed ramp, snaps onto it, starts chain lightning from it on its path, and releases
 * itself. updateHoming runs after super.act on every frame. It only proceeds during gameplay or
 * once the flow is over, and while not started it only checks whether the game has ended, in which
 * case it releases the windmill.
 */
package ball.homing;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import app.audio.GameManager;

import app.audio.ResourceManager;

import com.badlogic.gdx.utils.Array;

import app.json.SceneUtils;

import app.ballpath.BallPath;

import app.layer.GameLayer;

import app.scene2.AlignUtils;

import app.util2.RandomUtil;

import game.ball2.Ball;

import game.ball2.BallCallback;

import scene.action.CallAction;

import com.badlogic.gdx.math.Interpolation;

import com.badlogic.gdx.math.MathUtils;

import com.badlogic.gdx.math.Vector2;

import com.badlogic.gdx.scenes.scene2d.Action;

import com.badlogic.gdx.scenes.scene2d.Actor;

import com.badlogic.gdx.scenes.scene2d.Group;

import com.badlogic.gdx.scenes.scene2d.ui.Image;

import com.badlogic.gdx.utils.Align;

public class WindmillBall extends Group implements BallCallback {
    /**
     * Holds only the balls tied for the highest priority seen during the current search.
     */
    Array<Ball> candidates = new Array<>();
    Ball target;
    /**
     * False during the scale-in and after a hit; homing runs only while it is true.
     */
    boolean started;
    /**
     * Seconds spent homing; the speed ramp saturates once it reaches 1.
     */
    float elapsed;
    float minSpeed = 10;
    float maxSpeed = 1000;
    private final GameLayer world;

    public WindmillBall(GameLayer world) {
        this.world = world;
        Actor windmill = ResourceManager.newCachedImage("images/game/balls/windmill/windmill.png");
        // One full turn every half second in the negative direction, repeated for as long as the
        // image lives.
        windmill.addAction(Actions.forever(Actions.rotateBy(-360, 0.5f)));
        SceneUtils.addSized(this, windmill);
        setOrigin(Align.center);
        Image pivot = ResourceManager.newCachedImage("images/game/balls/windmill/pivot.png");
        addActor(pivot);
        AlignUtils.align(pivot, Align.center);


        // Homing starts only after the 0.2 second scale-up to 2.5, when the call sets started and
        // picks the first target.
        addAction(Actions.sequence(Actions.scaleTo(2.5f, 2.5f, 0.2f), new CallAction() {
            @Override
            public void call() {
                started = true;
                findTarget(false);
                // target here is the chosen ball, not this action's own target actor
                if (WindmillBall.this.target != null) {
                    float angle = MathUtils.atan2(WindmillBall.this.target.getY(Align.center) - getY(Align.center), WindmillBall.this.target.getX(Align.center) - getX(Align.center)) * 57.295776f;
                    setRotation(angle);
                }
            }
        }));
    }

    /**
     * Releases the windmill once the game flow is over, for example when no target is left at the
     * end of a level.
     */
    private void checkStart() {
        if (GameManager.getGameScene().flow.isOver()) release();
    }

    /**
     * Releases the claim and triggers chainLightning from the target's index on the first path
     * that holds it. It is skipped if the target was selected or hidden meanwhile.
     */
    private void unlinkTarget() {
        if (target != null && !target.isBodySelected() && target.isVisible()) {
            target.listener = null;
            for (BallPath path : world.getBoardLayer().getSquads()) {
                int idx = path.getBalls().indexOf(target, true);
                if (idx >= 0) {
                    path.effects.chainLightning(idx, target);
                    return;
                }
            }
        }
    }

    private int priorityOf(Ball ball) {
        return ball.getPendingClearCount();
    }

    /**
     * Unlike the orb, only the chosen ball is claimed, not its neighbours.
     */
    private void findTarget(boolean finalized) {
        candidates.clear();
        for (BallPath p : world.getBoardLayer().getSquads()) addCandidates(p.getBalls());
        if (candidates.isEmpty()) {
            if (finalized) {
                started = false;
                release();
            }
        } else {
            target = candidates.get(RandomUtil.randomInt(candidates.size));
            target.listener = this;
        }
    }

    /**
     * The best priority is seeded from candidates already collected, so the ranking holds across
     * all paths. For example, priorities 0, 2, 1, 2 end with only the two balls of priority 2,
     * because reaching 2 clears the earlier zero.
     */
    private void addCandidates(Array<Ball> balls) {
        if (balls.isEmpty()) return;
        int bestPriority = candidates.isEmpty() ? 0 : priorityOf(candidates.get(0));
        for (int i = 0; i < balls.size; i++) {
            Ball b = balls.get(i);
            if (b.isBodySelected() || !b.isVisible()) continue;
            BallCallback cb = b.listener;
            if (cb != null) {
                // A live claim by another listener excludes the ball; a dead claim is cleared and
                // the ball competes.
                if (cb.isAlive()) continue;
                b.listener = null;
            }
            int priority = priorityOf(b);
            if (priority < bestPriority) continue;
            if (priority > bestPriority) {
                candidates.clear();
                bestPriority = priority;
            }
            candidates.add(b);
        }
    }

    private void updateHoming(float delta) {
        // Outside gameplay the windmill still acts once the flow is over, so checkStart can
        // release it.
        if (!world.getFlowController().isGamePlay() && !GameManager.getGameScene().flow.isOver()) return;
        if (!started) {
            checkStart();
            return;
        }
        // A selected, hidden or detached target is dropped, and a new one is searched for
        // immediately.
        if (target != null && (target.isBodySelected() || !target.isVisible() || target.getParent() == null)) target = null;
        if (target == null) {
            findTarget(true);
            if (!started) {
                checkStart();
                return;
            }
        }
        homeIn(delta);
    }

    /**
     * Heads straight at the target with no turn limit. dx and dy are taken before the move, so the
     * catch test uses the distance at the start of the step. For example, at elapsed 0.5 the speed
     * is 10 + 990 × 0.2929 ≈ 300.
     */
    private void homeIn(float delta) {
        if (target != null) {
            float percent = elapsed / 1.0f;
            float speedFactor = percent > 1 ? 1 : percent;
            float dy = target.getY(Align.center) - getY(Align.center);
            float dx = target.getX(Align.center) - getX(Align.center);
            float angle = MathUtils.atan2(dy, dx);
            float speed = Interpolation.sineIn.apply(minSpeed, maxSpeed, speedFactor);
            elapsed += delta;
            float moveDistance = speed * delta;
            moveBy(MathUtils.cos(angle) * moveDistance, moveDistance * MathUtils.sin(angle));
            float distance = Vector2.len(dx, dy);
            // getWidth is not affected by the 2.5 scale, so the catch radius is half the unscaled
            // width plus 30.
            if (distance <= getWidth() / 2 + 30) {
                started = false;
                // Drops any pending scale-in before the shrink back to 1, which runs alongside the
                // snap tween.
                clearActions();
                addAction(Actions.scaleTo(1, 1, 0.2f));
                // Same 0.2 second circleOut tween as the orb, following the live target centre;
                // then the windmill unlinks its target and releases.
                addAction(Actions.sequence(new Action() {
                    float duration = 0.2f;
                    float elapsedTime = 0.0f;
                    float startX = getX(Align.center);
                    float startY = getY(Align.center);
                    @Override
                    public boolean act(float delta) {
                        elapsedTime += delta;
                        if (WindmillBall.this.target == null) return true;
                        float subpercent = elapsedTime / duration;
                        if (subpercent > 1) subpercent = 1.0f;
                        float newX = Interpolation.circleOut.apply(startX, WindmillBall.this.target.getX(Align.center), subpercent);
                        float newY = Interpolation.circleOut.apply(startY, WindmillBall.this.target.getY(Align.center), subpercent);
                        setPosition(newX, newY, Align.center);
                        return elapsedTime >= duration;
                    }
                }, new CallAction() {
                    @Override
                    public void call() {
                        unlinkTarget();
                        release();
                    }
                }));
            }
        }
    }

    @Override
    public boolean isAlive() {
        return getParent() != null;
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        updateHoming(delta);
    }

    @Override
    public void release() {
        world.getBoardLayer().addPendingEntity(this);
        remove();
    }
}
