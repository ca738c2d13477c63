/*
 * Draws a coloured trail image that hangs from a moving ball, rotated to point back toward where
 * tracking began and stretched with the distance travelled. setTarget arms it, and act calls
 * updatePosition each frame. updatePosition waits two frames, records the start point, then
 * updates position, rotation and vertical scale. When the listener reports the ball lost, the ball
 * leaves its parent, or its direction of travel turns, the trail fades and shrinks out and removes
 * itself.
 */
package app.effects2;

import app.audio.ResourceManager;
import app.json.SceneUtils;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import game.ball2.Ball;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

public class BallIndicatorActor extends Image {
    public interface TargetListener {
        /**
         * Returns true when the indicator should stop following the given ball.
         */
        boolean isTargetLost(Ball target);
    }

    public static final Color colorRed = SceneUtils.rgbColor(229.0F, 39.0F, 47.0F);
    public static final Color colorBlue = SceneUtils.rgbColor(26.0F, 180.0F, 232.0F);
    public static final Color colorGreen = SceneUtils.rgbColor(41.0F, 229.0F, 28.0F);
    public static final Color colorYellow = SceneUtils.rgbColor(234.0F, 213.0F, 32.0F);
    public static final Color colorPurple = SceneUtils.rgbColor(207.0F, 17.0F, 229.0F);

    /**
     * Ball centre captured once when tracking starts; distance and angle are always measured from
     * this fixed point.
     */
    private final Vector2 targetPosition = new Vector2();
    /**
     * Texture height at full scale; scaleY is distance divided by this, so the trail never grows
     * longer than the texture.
     */
    private final float originalHeight;
    private boolean started;
    /**
     * Updates left to skip before the start point is captured; setTarget sets it to 2.
     */
    private int startDelay;
    private float targetAngle;

    private Ball target;
    public BallIndicatorActor.TargetListener targetListener;

    public BallIndicatorActor() {
        super(ResourceManager.loadTexture("images/game/balls/ty-qiu-tuowei.png"));
        this.originalHeight = this.getHeight();
        this.setOrigin(Align.top);
    }

    private float getTargetAngle() {
        // Angle from the start point to the ball centre in degrees, minus 90 because the image
        // hangs down from its top origin, so a ball moving straight up gives rotation 0 with the
        // trail pointing down toward the start.
        return (float) Math.toDegrees(MathUtils.atan2(target.getY(Align.center) - this.targetPosition.y, target.getX(Align.center) - this.targetPosition.x)) - 90.0F;
    }

    private void resetTarget() {
        this.target = null;
        this.clearActions();
        // With target cleared first, updatePosition stops moving the actor while it fades and
        // shrinks over 0.05 seconds.
        this.addAction(Actions.sequence(
                Actions.parallel(Actions.fadeOut(0.05F), Actions.scaleTo(0.0F, 0.05F)),
                Actions.removeActor()
        ));
    }

    private boolean isAngleChanged() {
        // Compares against the angle stored on the previous update; a change above 0.1 degrees
        // counts as a turn.
        return Math.abs(this.getTargetAngle() - this.targetAngle) > 0.1F;
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        updatePosition();
    }

    public void setTarget(Ball target) {
        this.target = target;
        clearActions();

        started = true;
        startDelay = 2;

        clearActions();
        // Restores the alpha and scale that an earlier fade-out may have left at zero, and stays
        // hidden until the start point is recorded.
        getColor().a = 1.0F;
        setScale(1.0F);
        setVisible(false);

        // Body colours are single bits; a value other than 1, 2, 4, 8 or 16 keeps whatever colour
        // the actor already has.
        switch (target.getBodyColor()) {
            case 1:
                this.setColor(colorRed);
                break;
            case 2:
                this.setColor(colorBlue);
                break;
            case 4:
                this.setColor(colorGreen);
                break;
            case 8:
                this.setColor(colorYellow);
                break;
            case 16:
                this.setColor(colorPurple);
        }
    }

    public void updatePosition() {
        if (target != null) {
            if (started) {
                // The first two updates after setTarget only count down; the start point is
                // captured on the third.
                if (startDelay > 0) {
                    --startDelay;
                    return;
                }

                started = false;
                this.targetPosition.set(this.target.getX(Align.center), this.target.getY(Align.center));
                this.targetAngle = getTargetAngle();
                this.setVisible(true);
            }

            float distance = Vector2.len(target.getX(Align.center) - this.targetPosition.x, target.getY(Align.center) - this.targetPosition.y);
            // Caps the stretch, e.g. 300 units travelled with a 120-unit texture still gives
            // scaleY 1.
            if (distance > originalHeight) {
                distance = originalHeight;
            }
            if (distance < 0.0F) {
                distance = 0.0F;
            }

            // Evaluated before targetAngle is overwritten, and only while scaleY is positive, so a
            // zero-length trail (the ball has not moved yet) cannot trigger a reset through the
            // angle check.
            boolean angleChanged = getScaleY() > 0.0F && isAngleChanged();
            targetAngle = getTargetAngle();
            setPosition(target.getX(Align.center), target.getY(Align.center), Align.top);
            setRotation(targetAngle);
            setScaleY(distance / originalHeight);

            // && binds tighter than ||, so the listener is consulted only when set, while
            // detachment or a turn resets the trail regardless.
            if (targetListener != null && targetListener.isTargetLost(target) || target.getParent() == null || angleChanged) {
                resetTarget();
            }
        }
    }

}
