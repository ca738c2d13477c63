/*
 * Gold-grabbing turret whose arm shoots out along its own rotated frame, hooks the first gold-mine
 * ball it touches and pulls it back. shoot starts a cycle and act drives it each frame. While
 * returning is true the arm extends and probes for gold; once tryGrab clears that flag, the arm
 * retracts to its rest height and hands any carried ball to the shooter signal.
 */
package app.game.shooter;

import app.audio.GameManager;
import app.audio.ResourceManager;
import app.audio.SoundManager;
import app.ball.BallType;
import app.ballpath.BallPath;
import app.json.SceneUtils;
import app.scene.ProgressBarActor;
import app.spine.SkeletonActor;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;

import game.ball2.Ball;

import java.util.Iterator;

public class GoldWorkerActor extends Group {

    BallPath targetMine;
    /**
     * Ball currently carried by the arm, or null; it is reset to null after the ball is released
     * at rest height.
     */
    Ball grabbedItem;

    private float		speed = 400;
    Group			armGroup = new Group();
    SkeletonActor		spine;
    GoldWorkerArm		arm;
    boolean			shooting;
    /**
     * True during the outgoing phase, while the arm moves up and probes for gold; false while it
     * retracts.
     */
    boolean			returning;
    /**
     * Rest y of the arm, captured after it is placed in the constructor; retraction stops here.
     */
    float			baseY;
    ProgressBarActor	progressBar;

    public GoldWorkerActor() {
        setSize(140, 140);
        setOrigin(Align.center);
        addActor(spine = ResourceManager.newSpineActor("images/game/ingame/goldworker/pe/JiaZi.json"));
        app.util2.ActorUtil.centerOn(spine, this);
        // Applies animation 0 at time zero and then clears the tracks, which leaves the skeleton
        // posed at its first frame without playing.
        spine.setAnimationByIndex(0, false);
        spine.updateAnimation(0);
        spine.getAnimationState().clearTracks();
        addActor(arm = new GoldWorkerArm());
        arm.setPosition(getWidth() / 2, getHeight(), Align.bottom);
        arm.toBack();
        baseY = arm.getY();

        Image track = ResourceManager.newCachedImage("images/game/ingame/goldworker/paotai2-jindudi.png");
        SceneUtils.addSized(armGroup, track);

        progressBar = new ProgressBarActor(ResourceManager.loadTexture("images/game/ingame/goldworker/paotai2-jindutiao.png"), ProgressBarActor.Orientation.Horizon);
        armGroup.addActor(progressBar);
        app.util2.ActorUtil.centerOn(progressBar, armGroup);

        addActor(armGroup);
        armGroup.setPosition(getWidth() / 2, 0, Align.top);
    }

    private void updateArm(float dt) {
        if (shooting && isVisible()) {
            if (returning) {
                arm.moveBy(0, dt * speed);
            } else {
                arm.moveBy(0, dt * -speed);
            }
            // At rest the arm's y is 140 (its bottom is aligned to the top of the 140-high
            // turret), so the line is 140 longer than authored and grows further as the arm
            // climbs.
            arm.stretchLine(arm.getY());
            Vector2 armPos = app.json.SceneUtils.scratchVector;
            armPos.set(arm.getX(Align.center), arm.getY(Align.center));
            localToParentCoordinates(armPos);
            if (returning) {
                tryGrab(armPos.x, armPos.y);
            } else if (arm.getY() <= baseY) {
                arm.setY(baseY);
                if (grabbedItem != null) {
                    arm.swingOut();
                    targetMine.effects.clearBallFull(grabbedItem);
                    app.bootstrap.GameEvents.shooterMapSignal.invoke(grabbedItem, app.bootstrap.GameEvents.LaunchMode.SHOOTER);
                    grabbedItem.remove();
                    grabbedItem = null;
                }
                shooting = false;
                SoundManager.stopLoopedEffect("sound/se/goldWorker/pao-xian.mp3");
            }
        }
    }

    /**
     * A hit reparents the ball under the arm and starts the retraction. A miss that lands outside
     * the stage's width or height also starts retracting, with nothing caught.
     */
    private void tryGrab(float radToX, float radToY) {
        findGoldMine(radToX, radToY);
        if (grabbedItem != null) {
            targetMine.getBalls().removeValue(grabbedItem, true);
            arm.addActorAt(0, grabbedItem);
            app.util2.ActorUtil.centerOn(grabbedItem, arm);
            grabbedItem.moveBy(0, 30);
            arm.swingBack();
            returning = false;
            SoundManager.playEffectOnce("sound/se/goldWorker/getgold.mp3");
            return;
        }
        Vector2 worldPos = GameManager.getGameRenderer().stageToLocal(radToX, radToY);
        if (worldPos.x < 0 || worldPos.x > GameManager.getGameWorld().getStage().getWidth()) {
            returning = false;
            return;
        }
        if (worldPos.y < 0 || worldPos.y > GameManager.getGameWorld().getStage().getHeight()) {
            returning = false;
        }
    }

    private void findGoldMine(float nearX, float nearY) {
        targetMine = null;
        for (BallPath path : GameManager.getGameRenderer().getSquads()) {
            if (path == null) {
                continue;
            }
            Iterator iterator = path.getBalls().iterator();
            while (iterator.hasNext()) {
                Ball ball = (Ball) iterator.next();
                // Only gold-mine balls within 60 units of the probe point count (squared distance
                // at most 3600), and the first match across all squads wins.
                if (ball.getBodyType() == BallType.JK金矿球) {
                    if (Vector2.len2(ball.getX(Align.center) - nearX, ball.getY(Align.center) - nearY) <= 60 * 60) {
                        targetMine = path;
                        grabbedItem = ball;
                        return;
                    }
                }
            }
        }
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        updateArm(delta);
    }

    public ProgressBarActor getProgressBar(){
        return progressBar;
    }

    public boolean isShooting() {
        return shooting;
    }

    public void aimAt(float targetX, float targetY) {
        float rq = MathUtils.atan2(targetY - getY(Align.center), targetX - getX(Align.center));
        // atan2 gives radians from the turret centre; multiplying by 57.295776 converts them to
        // degrees, and -90 makes straight up equal to zero because the arm extends along +y. A
        // target directly above gives 90 - 90 = 0.
        setRotation(rq * 57.295776f + -90);
    }

    public void shoot() {
        // Calls are ignored while a shot is in progress, so a cycle is never restarted mid-flight.
        if (shooting){
            return;
        }
        shooting = true;
        returning = true;
        spine.setAnimationByIndex(0, false);
        SoundManager.playEffectOnce("sound/se/goldWorker/pao-shoot.mp3");
        SoundManager.loopEffect("sound/se/goldWorker/pao-xian.mp3");
    }


}
