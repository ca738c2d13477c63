/*
 * Ball that travels along a path owned by a BubbleChain. spinOffset holds the distance along that
 * path: advance adds to it, and moveAlongPath asks the chain for the x, y and rotation at that
 * distance, or hands the ball to the chain's reserve once the distance is negative. Each act
 * copies the ball's rotation to its BallBaseActor and passes spinOffset on as the texture phase.
 * setListener must be called before the ball is moved. The stuck fields are reset together by
 * markStuck and resetStuck.
 */
package game.ball;

import com.badlogic.gdx.graphics.glutils.ShapeRenderer;

import app.effects.BubbleChain;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Group;

import app.util2.ActorUtil;

/**
 * Uses setTransform(false), so children are not rotated by the group's transform; syncBaseActor
 * pushes the rotation down explicitly each frame.
 */
public class BallActor extends Group {
    public float radius;
    public float baseRadius;
    public float scale;
    public BallActor partner;
    public float angleA;
    public float moveSpeed;
    public boolean highlighted;
    public float shakeAmount;
    public boolean stuck;
    public float stuckTime;
    public float stuckDistance;
    public float maxTravel;
    public float angleB;
    public boolean autoAnchor = false;
    BallBaseActor baseActor;
    int colorIndex;
    float spinOffset;
    BubbleChain listener;

    /**
     * colorFlag is passed to BallBaseActor, which throws unless it is a single flag of at least 1.
     * The actor is 60 by 60 with its origin at the center.
     */
    public BallActor(int colorFlag) {
        this.setTransform(false);
        this.setSize(60.0f, 60.0f);
        this.setOrigin(1);
        this.colorIndex = colorFlag;
        this.addActor(this.baseActor = new BallBaseActor(colorFlag));
        ActorUtil.centerOn(this.baseActor, this);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        this.syncBaseActor(delta);
    }

    /**
     * The frame delta is not used; the base actor's phase comes from spinOffset, so a ball that
     * does not advance keeps the same texture offset.
     */
    public void syncBaseActor(float delta) {
        this.baseActor.setRotation(this.getRotation());
        this.baseActor.updateRotation(this.spinOffset);
    }

    public void resetStuck() {
        this.stuck = false;
        this.stuckTime = 0.0f;
        this.stuckDistance = 0.0f;
    }

    @Override
    public void drawDebug(ShapeRenderer shapes) {
        super.drawDebug(shapes);
        if (this.getDebug()) {
            shapes.set(ShapeRenderer.ShapeType.Line);
            shapes.setColor(Color.RED);
            // Draws an arrow from the center along the rotation: a 50-unit shaft plus two 15-unit
            // barbs at rotation minus 150 and minus 210 degrees. At rotation 0 the tip is 50 units
            // to the right and the barbs point back at 30 degrees above and below the shaft.
            float cx = this.getX(1);
            float cy = this.getY(1);
            float ex = cx + MathUtils.cosDeg(this.getRotation()) * 50.0f;
            float ey = cy + MathUtils.sinDeg(this.getRotation()) * 50.0f;
            shapes.line(cx, cy, ex, ey);
            float l1ex = ex + MathUtils.cosDeg(this.getRotation() - 150.0f) * 15.0f;
            float l1ey = ey + MathUtils.sinDeg(this.getRotation() - 150.0f) * 15.0f;
            shapes.line(ex, ey, l1ex, l1ey);
            float l1ex1 = ex + MathUtils.cosDeg(this.getRotation() - 210.0f) * 15.0f;
            float l1ey1 = ey + MathUtils.sinDeg(this.getRotation() - 210.0f) * 15.0f;
            shapes.line(ex, ey, l1ex1, l1ey1);
        }
    }

    public void releaseLock() {
        this.autoAnchor = false;
    }

    public float getSpeed() {
        return this.spinOffset;
    }

    public int getColorIndex() {
        return this.colorIndex;
    }

    /**
     * spinOffset changes even when the position update is skipped, so the ball jumps to the
     * accumulated distance on the first advance after its actions finish.
     */
    public void advance(float distance) {
        this.spinOffset += distance;
        // Position is not updated while anchored and actions are still running
        if (!this.autoAnchor || !this.hasActions()) {
            this.moveAlongPath();
        }
    }

    public void trackMaxTravel(float movedDistance) {
        // Keeps the largest distance reported so far; smaller values are ignored.
        this.maxTravel = Math.max(this.maxTravel, movedDistance);
    }

    public void setListener(BubbleChain listener) {
        this.listener = listener;
    }

    public void setSpeed(float speedAmount) {
        this.spinOffset = speedAmount;
    }

    public void markStuck() {
        // Entering the stuck state also restarts its timer and distance at 0, just like
        // resetStuck.
        this.stuck = true;
        this.stuckTime = 0.0f;
        this.stuckDistance = 0.0f;
    }

    /**
     * Example: a distance of -1 sends the ball to the chain's reserve and leaves its position as
     * it was; a distance of 0 places it at the start of the path.
     */
    public void moveAlongPath() {
        float distance = this.spinOffset;
        if (distance < 0.0f) {
            this.listener.removeToReserve(this);
            return;
        }
        float[] point = this.listener.getPathPoint(distance);
        // Center alignment makes the path point the ball's center rather than its corner.
        this.setPosition(point[0], point[1], 1);
        this.setRotation(point[2]);
    }
}
