/*
 * Runs the player's cannon: a Spine frog body holding a current ball ready to fire and a smaller
 * preview of the next ball. Two helper actors, nextSlot and shootSlot, follow bones of the
 * skeleton every frame, and all ball placement is aligned to them. Firing only begins once both
 * markSetupDone and the entrance animation's end have called tryStart, which creates both balls
 * and enables shooting. Callers then cycle takeCurrentBall, aimAt, shoot and swapBalls, while
 * canShoot gates input through flight and pop-in animations. The static onReady listeners fire
 * once, when a plain ball first becomes ready.
 */
package app.game.shooter;

import app.audio.ResourceManager;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;

import game.ball2.Ball;
import game.ball2.BallActor;

import app.ball2.BallColorGen;
import app.buff.BallType;
import app.game3.GameplayScene;
import app.json.SceneUtils;
import app.particle.ScaledParticleActor;
import app.scene2.ActionFactory;
import app.scene2.AlignUtils;
import app.spine.SkeletonActor;
import app.util2.ActorUtil;
import callback.ActionCallback;
import scene.action.CallAction;
import galratra.GalraTraManager;
import util.events.MulticastVoidListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import static app.scene2.ActionFactory.delay;
import static app.scene2.ActionFactory.runOnAct;

public class FrogShooter extends Group {
    /**
     * Static, so every shooter instance shares one listener list; it is cleared right after its
     * first invocation.
     */
    public static final MulticastVoidListener onReady = new MulticastVoidListener();
    private final GameplayScene context;
    private final SkeletonActor frogSpine;
    private final Actor frogActor;
    private final Actor nextSlot;
    private final Actor shootSlot;
    // 皮肤 7 的顶部图层，入场动画末端才显示
    Image frogTop;
    /**
     * Set by markSetupDone; firing starts only once this and animationDone are both true.
     */
    boolean setupDone;
    boolean animationDone;
    /**
     * Group-space centre used by aimAt; assigned only in setBounds.
     */
    private float centerX = 0, centerY = 0;
    private BallActor currentBall;
    private BallActor nextBall;
    /**
     * Time in milliseconds of the last tap accepted by isTapAllowed, used to space out taps while
     * a ball is animating.
     */
    private long lastTapTime = 0;
    private boolean canShoot = false;

    public FrogShooter(GameplayScene ctx) {
        context = ctx;
        setSize(192, 192);
        setOrigin(Align.center);

        frogSpine = ResourceManager.newSpineActor(GalraTraManager.getCurrentSkinJsonPath());
        addActor(frogSpine);
        frogActor = frogSpine;
        ActorUtil.centerOn(frogSpine, this);
        frogSpine.setApplyScale(true);
        var startBall = frogSpine.getSkeleton().findBone("ball_shoot");
        var endBall = frogSpine.getSkeleton().findBone("ball_next");
        frogActor.setRotation(0);
        nextSlot = new Actor();
        addActor(nextSlot);
        nextSlot.setSize(8, 8);
        // Re-positions the slot every frame from the bone's world coordinates, so the preview ball
        // follows the skeleton as it animates.
        nextSlot.addAction(Actions.forever(runOnAct(() ->{
            nextSlot.setPosition(endBall.getWorldX(), endBall.getWorldY(), Align.center);
        })));

        shootSlot = new Actor();
        addActor(shootSlot);
        shootSlot.setSize(64, 64);

        shootSlot.addAction(Actions.forever(runOnAct(() -> {
            shootSlot.setPosition(startBall.getWorldX(), startBall.getWorldY(), Align.center);
        })));

        var skinId = GalraTraManager.getCurrentSkinIdStatic();
        // Skin 7 adds a separate top layer that is drawn over the current ball; attachCurrentBall
        // and playEntrance rely on frogTop being non-null only for this skin.
        if (skinId == 7) {
            frogTop = ResourceManager.newCachedImage("images/game/ingame/shooter/skin/frog/body-shang.png");
            SceneUtils.scaleToHeight(frogTop, 66); // 按高度等比
            frogTop.setOrigin(Align.center);
            // Flipped vertically, then pinned each frame to the shoot bone with a fixed offset of
            // 3 right and 44 down.
            frogTop.setScaleY(-1);
            addActor(frogTop);
            ActorUtil.centerOnBounds(frogTop, shootSlot);
            frogTop.setVisible(false);
            frogTop.addAction(Actions.forever(runOnAct(()->{
                frogTop.setPosition(startBall.getWorldX(), startBall.getWorldY(), Align.center);
                frogTop.moveBy(3, -44);
            })));
        }

        // Watches isBallReady each frame and fires onReady on the first false-to-true change only;
        // returning true removes the action, so later readiness changes are not reported.
        addAction(new Action() {
            private boolean wasReady = false;

            @Override
            public boolean act(float delta) {
                boolean isReady = isBallReady();
                if (isReady && !wasReady) {
                    var callbacks = onReady;
                    callbacks.invoke();
                    callbacks.clear();
                    return true;
                }
                wasReady = isReady;
                return false;
            }
        });


    }

    private static boolean matchesMask(BallActor a, int ballsMask) {
        // Only a Ball whose body colour shares no bit with the mask fails; skill actors and null
        // always pass. Example: colour 4 with mask 3 gives 4 & 3 = 0, so the ball is rejected.
        if (a instanceof Ball && (((Ball) a).getBodyColor() & ballsMask) <= 0) {
            return false;
        }
        return true;
    }

    private void prepareNextBall() {
        // Promotes the existing preview ball rather than creating a new one; the replacement
        // preview is then created behind the frog body.
        attachCurrentBall(false);
        //增加下一个球
        nextBall = createBall();
        addActorBefore(frogActor, nextBall);
        updateNextBallSlot();
    }

    private void flyToTarget(Actor ball, float centerX, float centerY) {
        ball.setScale(1f);
        // The flying copy lives in the UI layer and is disabled so it takes no input. Its target
        // is the shootSlot position in stage space, converted into the context's local space.
        ball.setRotation(getRotation());
        ActorUtil.disable(ball);
        context.addToUiAt(ball, centerX, centerY, Align.center);
        var pos = this.getSlotPosition(shootSlot);
        var local = context.stageToLocal(pos.x, pos.y);
        ball.addAction(Actions.sequence(
                Actions.scaleTo(1.5f, 1.5f, 0.15f),
                Actions.parallel(Actions.moveToAligned(local.x, local.y, Align.center, 0.2f, Interpolation.pow3),
                        Actions.scaleTo(1.0f, 1.0f, 0.3f)),
                Actions.run(() -> {
                    // The hidden placeholder set up by shoot is revealed only when the copy lands,
                    // and shooting is re-enabled at the same moment.
                    currentBall.setVisible(true);
                    canShoot = true;
                }), Actions.removeActor()
        ));
    }

    private void attachCurrentBall(boolean create) {
        if (create) {
            currentBall = createBall();
            addActor(currentBall);
        } else {
            currentBall = nextBall;
        }
        // With skin 7 the ball goes above the body and frogTop is raised above the ball; every
        // other skin puts the ball at index 0, behind the frog.
        AlignUtils.alignToActor(currentBall, shootSlot, Align.center);
        if (GalraTraManager.getCurrentSkinIdStatic() == 7) {
            currentBall.toFront();
            frogTop.toFront();
        } else {
            currentBall.setZIndex(0);
        }

        float appearDuration = 0.1f;
        float popUpDistance = 30;
        float settleDuration = 0.05f;
        // Squash-and-bounce pop-in: the scale grows from 0 to 0.8 by 1.2 over 0.1 s, then settles
        // to 1 over 0.05 s. Meanwhile it moves up 30, down 30, down 10 and up 10, a net offset of
        // zero, and finally re-aligns to the slot to remove any drift.
        currentBall.setScale(0f);
        currentBall.addAction(Actions.parallel(
                Actions.sequence(
                        Actions.scaleTo(0.8f, 1.2f, appearDuration),
                        Actions.scaleTo(1.0f, 1.0f, settleDuration)
                ),
                Actions.sequence(
                        Actions.moveBy(0, popUpDistance, settleDuration),
                        Actions.moveBy(0, -popUpDistance, settleDuration * 2),
                        Actions.moveBy(0, -popUpDistance / 3f, 0.014f),
                        Actions.moveBy(0, popUpDistance / 3f, 0.08f),
                        runOnAct(this::updateBallPosition)
                )
        ));
    }

    private void tryStart() {
        // Called both from markSetupDone and from the entrance delay, so whichever finishes last
        // starts play. The preview is created before the current ball.
        if (!setupDone || !animationDone) return;
        nextBall = createBall();
        addActorBefore(frogActor, nextBall);
        updateNextBallSlot();
        attachCurrentBall(true);
        canShoot = true;
    }

    private Ball createBall() {
        // The value is used as a colour mask. When it is below 1 the factory flags are refreshed
        // and the value is read again before a colour is picked.
        int ballsMask = context.session.ballFactory.getSpawnCount();
        if (ballsMask < 1) {
            context.session.ballFactory.refreshFlags();
            ballsMask = context.session.ballFactory.getSpawnCount();
        }
        Ball n = BallColorGen.createBallOfValidColor(ballsMask);
        n.setTransform(true);
        return n;
    }

    public BallActor getNextBall() {
        return nextBall;
    }

    /**
     * 炮台中心点在 stage 根节点坐标系中的坐标。
     */
    public Vector2 getCenterInStage() {
        Vector2 point = new Vector2(getWidth() * .5f, getHeight() * .5f);
        // Converts the group's own centre point into the coordinates of the stage root; the actor
        // must already be on a stage.
        localToAscendantCoordinates(getStage().getRoot(), point);
        return point;
    }

    public void markSetupDone() {
        setupDone = true;
        tryStart();
    }

    public void whenReady(ActionCallback callback) {
        // If both flags are already set the callback runs at once; otherwise a per-frame action
        // polls for them and removes itself after the single call.
        if (this.animationDone && this.setupDone) {
            callback.call();
            return;
        }

        addAction(new Action() {
            @Override
            public boolean act(float delta) {
                if (animationDone && setupDone) {
                    callback.call();
                    return true;
                }
                return false;
            }

        });
    }

    public boolean isCanShoot() {
        return canShoot;
    }

    public boolean isBallReady() {
        // False for skill actors, TntBall and null, so readiness means a plain coloured ball is in
        // the shooter.
        return currentBall instanceof Ball;
    }

    public boolean isPlainBall() {
        return !(currentBall instanceof BaseSkillActor) && !(currentBall instanceof LightningSkill);
    }

    public void playIdle() {
        frogSpine.setAnimationByIndex(0, false);
    }

    /**
     * 获取当前发射的球，并准备下一个球。
     */
    public BallActor takeCurrentBall() {
        // The next ball becomes current with its pop-in, and a new preview is created; transform
        // is switched off on the returned ball only afterwards.
        BallActor out = currentBall;
        prepareNextBall();
        out.setTransform(false);
        return out;
    }

    public void setCanShoot(boolean canShoot) {
        this.canShoot = canShoot;
    }

    public void playEntrance() {
        frogSpine.setAnimationByIndex(1, false);
        // The start delay uses the duration of track 0, which was just set to animation 1 (the
        // entrance).
        addAction(delay(frogSpine.getTrackDuration(0), () -> {
            animationDone = true;
            tryStart();
        }));
        app.game2.SoundEffects.playCannonAppear();
        if (GalraTraManager.getCurrentSkinIdStatic() == 7) {
            // 在入场动画末端显示顶部图层
            frogSpine.addAction(Actions.delay(frogSpine.getAnimationDuration(1) - 0.05f,
                    new CallAction() {
                        @Override
                        public void call() {
                            frogTop.setVisible(true);
                        }
                    }));
        }
    }

    protected void updateBallPosition() {
        if (currentBall == null) {
            return;
        }
        AlignUtils.alignToActor(currentBall, shootSlot, Align.center);
    }

    protected void updateNextBallSlot() {
        // Called every frame from act, so the preview stays at 0.7 scale and in front while the
        // nextSlot bone moves.
        if (this.frogSpine != null && this.nextBall != null) {
            nextBall.setScale(0.7f);
            nextBall.toFront();
            AlignUtils.alignToActor(nextBall, nextSlot, Align.center);
        }
    }

    public void shoot(float centerX, float centerY, BallType ballType, boolean isCombo) {
        // Only a plain ball can be replaced by a skill; canShoot stays false until the relevant
        // animation re-enables it.
        if (!isBallReady()) {
            return;
        }
        canShoot = false;
        currentBall.remove();
        if (isCombo) {
            context.session.flow.setActive(true);
        }
        if (ballType == BallType.ComboLazer) {
            // The shooter keeps a hidden placeholder as currentBall, while a separate new instance
            // is the copy that flies in from (centerX, centerY); flyToTarget reveals the
            // placeholder on arrival.
            currentBall = new LightningSkill();
            currentBall.setCleared(isCombo);
            currentBall.setVisible(false);
            flyToTarget(new LightningSkill(), centerX, centerY);
        } else if (ballType == BallType.Bomb || ballType == BallType.ComboBomb) {
            BaseSkillActor actor1;
            if (ballType == BallType.ComboBomb) {
                currentBall = new ComboBombSkill();
                actor1 = new ComboBombSkill();

            } else {
                currentBall = new BoomSkill();
                actor1 = new BoomSkill();
            }
            currentBall.setCleared(isCombo);
            currentBall.setVisible(false);
            // Only the flying copy is activated; the placeholder only records the combo flag.
            actor1.activate();
            flyToTarget(actor1, centerX, centerY);
        } else if (ballType == BallType.TNT) {
            var effectContainer = new Group();
            var spine = ResourceManager.newSpineActor("images/dbres/shoot_boom.json");
            effectContainer.addActor(spine);

            // The explosion spine is centred in a 64 by 64 container rotated 90 degrees, offset 32
            // by 32 from the shoot slot, and removed when animation 1 ends.
            effectContainer.setSize(64, 64);
            AlignUtils.align(spine, Align.center);
            effectContainer.setRotation(90);
            addActor(effectContainer);

            AlignUtils.alignToActorOffset(effectContainer, shootSlot, Align.center, 32, 32);
            spine.setAnimationByIndex(1, false);
            effectContainer.addAction(Actions.sequence(
                    Actions.delay(spine.getAnimationDuration(1)),
                    Actions.removeActor()
            ));

            currentBall = new TntBall();
            currentBall.setCleared(isCombo);
            currentBall.setOrigin(Align.center);
            currentBall.setScale(0);
            // The TNT ball pops in without a flight: the particle starts after 4/30 s, the ball
            // scales up after a further 0.25 s, and shooting is re-enabled last.
            currentBall.addAction(Actions.sequence(
                    Actions.delay(4f / 30),
                    ActionFactory.runOnAct(() -> {
                        var td = ResourceManager.<ScaledParticleActor>createParticleEffect("images/particle/tnt/plizi");
                        td.setTouchable(Touchable.disabled);
                        td.setRemoveOnComplete();
                        addActor(td);
                        td.addAction(Actions.forever(runOnAct(() -> {
                            AlignUtils.alignToActor(td, shootSlot, Align.center);
                        })));
                    }),
                    Actions.delay(0.250f),
                    Actions.scaleTo(1f, 1f, 0.25f),
                    runOnAct(() -> {
                        canShoot = true;
                    })
            ));
        }
        // For any other ballType the same current ball is added back and realigned, and canShoot
        // is left false.
        addActor(currentBall);
        AlignUtils.alignToActor(currentBall, shootSlot, Align.center);
    }

    public void aimAt(float x, float y) {
        if (!isCanShoot()) {
            return;
        }
        // atan2 gives radians, which 57.295776 turns into degrees; subtracting 90 makes rotation 0
        // point straight up. Example: a target directly right of centre gives 0 - 90 = -90.
        setRotation(MathUtils.atan2(y - centerY, x - centerX) * 57.295776f - 90);
    }

    public void refreshBalls() {
        int ballsMask = context.session.ballFactory.getSpawnCount();
        // Replaces either ball whose colour no longer fits the factory's current mask; the current
        // ball gets a fresh pop-in, and the preview is rebuilt behind the frog.
        if (!matchesMask(currentBall, ballsMask)) {
            removeActor(currentBall);
            attachCurrentBall(true);
        }

        if (!matchesMask(nextBall, ballsMask)) {
            removeActor(nextBall);
            nextBall = createBall();
            addActorBefore(frogActor, nextBall);
            updateNextBallSlot();
        }
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        updateNextBallSlot();
    }

    public boolean isTapAllowed() {
        // While a plain BaseColor ball is still animating, a tap made within 200 ms of the last
        // recorded tap is refused, unless the gap is between 150 and 200 ms. Example: with a tap
        // recorded at 0, a tap at 100 ms is refused and one at 170 ms is allowed without updating
        // the time. An animating ball of any other body type always refuses.
        if (currentBall instanceof Ball &&
                currentBall.hasActions()) {
            if (((Ball) currentBall).getBodyType() == app.ball.BallType.BaseColor) {
                long now = System.currentTimeMillis();
                long diff = now - lastTapTime;
                if (diff < 200 && diff > 150) {
                    return canShoot; //允许
                }
                if (diff <= 200) {
                    return false;
                }
                lastTapTime = now;
                return canShoot;
            }
            return false;
        }
        return canShoot;
    }

    @Override
    public void setBounds(float x, float y, float width, float height) {
        // Sets the fields one by one and then caches the centre that aimAt measures angles from.
        setX(x);
        setY(y);
        setWidth(width);
        setHeight(height);
        centerX = x + width / 2;
        centerY = y + height / 2;
    }

    public void swapBalls() {
        if (!(currentBall instanceof Ball)) return;
        // Only the current ball is type-checked; nextBall must also be a Ball here. The two balls
        // swap bodies rather than actors, so slots and z-order stay the same.
        var swap = ((Ball) nextBall).detachBody();
        ((Ball) nextBall).setBody(((Ball) currentBall).detachBody());
        ((Ball) currentBall).setBody(swap);
        currentBall.setTransform(true);
        currentBall.setScale(0);
        currentBall.addAction(Actions.scaleTo(1f, 1f, 0.3f));
        app.game2.SoundEffects.playChange();
    }

    public void removeBalls() {
        removeActor(currentBall);
        removeActor(nextBall);
    }

    public BallActor getCurrentBall() {
        return currentBall;
    }

    // 槽位中心按炮台旋转后在父坐标系中的位置
    public Vector2 getSlotPosition(Actor slotTarget) {
        // Rotates the slot's centre about this group's origin by the current rotation, then adds
        // the group position. Example: with rotation 90, origin (96, 96) and slot centre (96,
        // 150), the offset (0, 54) maps to X + 42 and Y + 96.
        float rotation = getRotation();
        float cosTheta = MathUtils.cosDeg(rotation);
        float sinTheta = MathUtils.sinDeg(rotation);
        float originX = slotTarget.getX() + slotTarget.getWidth() / 2;
        float originY = slotTarget.getY() + slotTarget.getHeight() / 2;
        float distX = originX - this.getOriginX();
        float distY = originY - this.getOriginY();
        float x = this.getX() + (distX * cosTheta - distY * sinTheta + this.getOriginX());
        float y = this.getY() + (distY * cosTheta + distX * sinTheta + this.getOriginY());
        return new Vector2(x, y);
    }


}
