/*
 * Animates a shot ball into the chain along a path in two timed phases, then inserts it into the
 * board at the given path position. In the first phase it flies from its current centre to a point
 * one ball radius past the landing point, and in the second it moves back to the landing point.
 * While it moves, it keeps a 60-unit gap from the ball it would strike and pushes the other
 * adjacent ball forward along the curve. Contact with the chosen neighbour ball triggers a
 * clear-or-hit check through the neighbour's tryClearWith.
 */
package app.ballpath;

import app.ball.BallClearMode;
import app.json.GameConfig;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import game.ball2.Ball;
import game.ball3.BaseColorBall;

public class ShootBallActor extends Action {
    private final BallPath board;
    private final Ball ball, target;
    private final float startX, startY;
    private final float trackPos;
    /**
     * True when the shot lands at or before the target's path position and the target is in the
     * board list. In that case the target is the ball pushed and the neighbour is the ball
     * collided with; otherwise the two roles swap.
     */
    private boolean towardsTarget;
    /**
     * Holds the ball on the other side of the landing point: the one before the target when
     * landing at or before it, otherwise the one after. It stays null at the first or last
     * position of the list.
     */
    private Ball neighbor;
    private final float originX, originY;
    private final float offsetX, offsetY;
    float phaseOneDuration, phaseTwoDuration, totalDuration;
    float elapsed;
    /**
     * Set once a plain hit has been reported, so later hit checks do nothing; a successful clear
     * returns without setting it.
     */
    private boolean hitReported;

    public ShootBallActor(final BallPath board, final Ball bullet, final Ball target, final float startX, final float startY, final float pathProgress) {
        this.phaseTwoDuration = GameConfig.phaseTwoTime;
        this.phaseOneDuration = GameConfig.phaseOneTime;
        this.totalDuration = this.phaseTwoDuration + this.phaseOneDuration;
        this.board = board;
        this.ball = bullet;
        this.target = target;
        this.startX = startX;
        this.startY = startY;
        this.trackPos = pathProgress;
        this.originX = bullet.getX(1);
        this.originY = bullet.getY(1);

        final int pos = board.getBalls().indexOf(target, true);
        if (pathProgress <= target.getPathProgress()) {
            this.towardsTarget = true;
            if (pos < 0) {
                this.towardsTarget = false;
            }

            if (pos > 0) {
                this.neighbor = board.getBalls().get(pos - 1);
            }
        } else if (pos < board.getBalls().size - 1) {
            this.neighbor = board.getBalls().get(pos + 1);
        }

        // Extends the line from the ball's centre to the landing point by one ball radius to get
        // the overshoot point. For example, origin (0,0), landing point (100,0) and radius 30 give
        // distance 130, end point (130,0) and offset (30,0).
        final float angle = MathUtils.atan2(startY - this.originY, startX - this.originX);
        final float distance = Vector2.len(startX - this.originX, startY - this.originY) + GameConfig.ballRadius;
        final float endX = MathUtils.cos(angle) * distance + this.originX;
        final float endY = MathUtils.sin(angle) * distance + this.originY;
        this.offsetX = endX - startX;
        this.offsetY = endY - startY;
    }

    private void checkHit(final Ball ball) {
        // Only the neighbour ball is checked. A clear is tried first with the shot ball's colour;
        // on success the shot ball is popped and removed from the board, the pending links and the
        // cleared balls.
        if (!this.hitReported) {
            if (ball == this.neighbor) {
                if (this.neighbor.tryClearWith(BallClearMode.ShootBallHitAndClear, this.ball, this.ball.getBodyColor(), this.board)) {
                    BaseColorBall.playPopEffect(this.board, this.ball);
                    this.ball.remove();
                    this.board.getPendingLinks().remove(this.ball);
                    this.board.effects.removeClearedBalls();
                    return;
                }

                // When nothing was cleared, a plain hit is reported, and the flag stops any
                // repeat.
                this.neighbor.tryClearWith(BallClearMode.ShootBallHit, this.ball, this.ball.getBodyColor(), this.board);
                this.hitReported = true;
            }
        }
    }

    @Override
    public boolean act(final float delta) {
        final float remainingPhase = this.elapsed + delta;
        this.elapsed = remainingPhase;
        float actorX;
        float actorY;
        // 先越过落点，再退回落点
        if (remainingPhase < this.phaseOneDuration) {
            // Phase one moves linearly from the origin to the overshoot point, and the clamp keeps
            // the progress at most 1.
            float progress = remainingPhase / this.phaseOneDuration;
            if (progress > 1.0F) {
                progress = 1.0F;
            }

            final Interpolation interpolator = Interpolation.linear;
            actorX = interpolator.apply(this.originX, this.startX + this.offsetX, progress);
            actorY = interpolator.apply(this.originY, this.startY + this.offsetY, progress);
        } else {
            // Phase two starts after phaseOneDuration and moves back from the overshoot point to
            // the landing point, holding there once the phase time has passed.
            float progress = (remainingPhase - this.phaseOneDuration) / this.phaseTwoDuration;
            if (progress > 1.0F) {
                progress = 1.0F;
            }

            final Interpolation interpolator = Interpolation.linear;
            actorX = interpolator.apply(this.startX + this.offsetX, this.startX, progress);
            actorY = interpolator.apply(this.startY + this.offsetY, this.startY, progress);
        }

        // Overall progress decides completion and reaches 1 after the sum of both phase times.
        float progress = this.elapsed / this.totalDuration;
        if (progress > 1.0F) {
            progress = 1.0F;
        }

        Ball toMove;
        // This early check measures within 60 units using getX()/getY() with no alignment
        // argument, while the later checks use centre positions.
        if (this.neighbor != null && !this.hitReported && Vector2.len(this.ball.getX() - this.neighbor.getX(), this.ball.getY() - this.neighbor.getY()) <= 60.0F) {
            this.checkHit(this.neighbor);
        }

        Ball collide;
        if (this.towardsTarget) {
            toMove = this.target;
            collide = this.neighbor;
        } else {
            collide = this.target;
            toMove = this.neighbor;
        }

        float collideX;
        float collideY;
        float dx;
        float dy;
        if (collide != null) {
            collideX = collide.getX(1);
            collideY = collide.getY(1);
            dx = actorX - collideX;
            dy = actorY - collideY;
            // A next position closer than 60 units to the colliding ball's centre is moved onto
            // the circle of radius 60 around that centre, in the same direction. For example, a
            // point 40 units to the right ends up 60 units to the right, so the balls touch
            // without overlapping.
            if (Vector2.len(dx, dy) < 60.0F) {
                final float angle = MathUtils.atan2(dy, dx);
                actorX = MathUtils.cos(angle) * 60.0F + collideX;
                actorY = MathUtils.sin(angle) * 60.0F + collideY;
                this.checkHit(collide);
            }
        }

        this.ball.setPosition(actorX, actorY, 1);
        // 沿路径推动相邻的球，直到不再重叠
        if (toMove != null) {
            collideX = toMove.getX(1);
            collideY = toMove.getY(1);
            dx = collideX - actorX;
            dy = collideY - actorY;
            float progress2 = toMove.getPathProgress();
            // The push may reach at most 30 units past the landing position and never goes past
            // the curve's end.
            float posLimit = this.trackPos + 30.0F;
            posLimit = Math.min(posLimit - progress2, this.board.getCurveLength() - progress2);

            // Walks the pushed ball's path position forward in steps of 1 until one of three
            // things happens: the curve point there is at least 60 units from the shot ball, the
            // limit is used up, or the curve ends.
            for(int i = 0; (float)i < posLimit && Vector2.len(dx, dy) < 60.0F; ++i) {
                progress2 += 1.0F;
                if (!(progress2 < this.board.getCurveLength())) {
                    progress2 -= 1.0F;
                    break;
                }

                float[] pt = this.board.getCurvePoint(progress2);
                dx = pt[0] - actorX;
                dy = pt[1] - actorY;
                this.checkHit(toMove);
            }

            if (progress2 > toMove.getPathProgress()) {
                float newPos;
                // Moves the pushed ball at most 4 units per frame, so a needed shift of 10 units
                // is spread over several frames.
                if (progress2 - toMove.getPathProgress() > 4.0F) {
                    newPos = toMove.getPathProgress() + 4.0F;
                } else {
                    newPos = progress2;
                }

                toMove.followPath(newPos, this.board.getCurvePoints());
            }
        }

        // Returning true ends the action. The ball is inserted at the path position given to the
        // constructor, whatever the push loop reached.
        if (progress >= 1.0F) {
            this.board.insertBall(this.ball, this.trackPos);
            return true;
        } else {
            return false;
        }
    }
}
