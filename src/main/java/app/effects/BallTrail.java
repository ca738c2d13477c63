/*
 * Draws a tinted streak that stretches back from a moving ball toward the spot where it started.
 * bind attaches a ball, picks the colour and hides the image for a short wait. act then calls
 * updatePosition every frame, which records the start point, rotates the image back toward it and
 * scales its height with the distance travelled. The ball is dropped and the trail removed once
 * the controller reports the ball idle, the ball leaves its parent, or its direction changes.
 */
package app.effects;

import game.ball.BallActor;

import app.audio.ResourceManager;
import app.json.SceneUtils;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.module.minigame.data.FlyToTargetController;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;

public class BallTrail extends Image {

    public static final Color colorRed = SceneUtils.rgbColor(229, 39, 47);
    public static final Color colorBlue = SceneUtils.rgbColor(26, 180, 232);
    public static final Color colorGreen = SceneUtils.rgbColor(41, 229, 28);
    public static final Color colorYellow = SceneUtils.rgbColor(234, 213, 32);
    public static final Color colorPurple = SceneUtils.rgbColor(207, 17, 229);

    private BallActor target;

    private float angle;

    private boolean waiting;
    private int delay;
    private final Vector2 origin = new Vector2();

    private FlyToTargetController ballData;

    private final float baseHeight;

    /**
     * Gives the direction from the recorded start to the ball centre (align 1) in degrees, minus
     * 90 because the image's length runs along its height. For example, a ball moving straight up
     * gives atan2 90 and rotation 0, so the image hangs below the ball toward the start.
     */
    private float computeAngle() {
        return (float) Math.toDegrees(MathUtils.atan2(target.getY(1) - origin.y, target.getX(1) - origin.x)) - 90;
    }

    private void reset() {
        target = null;
        clearActions();
        addAction(Actions.parallel(Actions.sequence(Actions.delay(0.05f), Actions.moveBy(0, 0.05f)), Actions.removeActor()));
    }

    // 比较当前角目标是否角度是否有偏差,如果有则游丝动画消失
    private boolean isAngleOff() {
        // Compares against the previous frame's angle. While angle is still NaN the difference is
        // NaN and the test is false, so the first visible frame never counts as off.
        return Math.abs(computeAngle() - angle) > 0.1f;
    }

    public BallTrail(FlyToTargetController data) {
        super(ResourceManager.loadTexture("images/game/balls/ty-qiu-tuowei.png"));
        ballData = data;
        baseHeight = getHeight();
        // Align 2 is top, so rotation and scaling pivot on the end that setPosition places at the
        // ball.
        setOrigin(2);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        updatePosition();
    }

    public void bind(BallActor target) {
        this.target = target;
        clearActions();
        waiting = true;
        // The first two updatePosition calls only count this down (2 to 1, then 1 to 0); the third
        // records the start point and shows the trail.
        delay = 2;

        clearActions();
        getColor().a = 1.0f;
        // A trail bound again may still carry a faded alpha or a shrunk scale, so both are
        // restored here.
        setScale(1.0f);
        setVisible(false);

        switch (target.getColorIndex()) {
            case 1:
                setColor(colorRed);
                break;
            case 2:
                setColor(colorBlue);
                break;
            case 4:
                setColor(colorGreen);
                break;
            case 8:
                setColor(colorYellow);
                break;
            case 16:
                setColor(colorPurple);
                break;
            default:
                setColor(Color.WHITE);
                break;
        }

    }

    public void updatePosition() {
        if (target == null) {
            return;
        }

        if (waiting) {
            if (delay > 0) {
                delay -= 1;
                return;
            }
            waiting = false;
            origin.set(target.getX(1), target.getY(1));
            angle = Float.NaN;
            setVisible(true);
        }

        float length = Vector2.len(target.getX(1) - origin.x, target.getY(1) - origin.y);
        if (length > baseHeight) {
            length = baseHeight;
        }
        if (length < 0) {
            length = 0;
        }

        boolean angleOff = isAngleOff();
        if (length > 0) {
            angle = computeAngle();
        }

        setPosition(target.getX(1), target.getY(1), 2);
        if (!Float.isNaN(angle)) {
            setRotation(angle);
        }
        // The height stretches with the distance, capped at the texture's own height; for example,
        // moving half of baseHeight gives scaleY 0.5.
        setScaleY(length / baseHeight);

        if (ballData.isIdle(target) || target.getParent() == null || angleOff) {
            reset();
        }
    }
}
