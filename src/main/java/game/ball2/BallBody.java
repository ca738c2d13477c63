/*
 * Base for one visual layer of a ball, used both for main bodies and for attachments.
 * getClearType, getColorId and isLinked each read config at the current index. tryClear checks
 * canClear, then either diverts the hit to the owning Ball's clearable attachments or marks this
 * body selected, and Ball later removes selected attachments. Static helpers spawn spine or
 * particle effects on the game overlay layer and keep them centered on a ball.
 */
package game.ball2;

import app.ball.BallBits;
import app.ball.BallClearMode;
import app.ball.BallType;
import app.audio.GameManager;
import app.audio.ResourceManager;
import app.particle.ScaledParticleActor;
import app.scene2.ActionFactory;
import app.spine.SkeletonActor;
import app.ballpath.BallPath;
import app.util2.ActorUtil;
import zenranex.ZenraNex;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Align;
import util.events.VoidListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

public abstract class BallBody extends Group implements BallBits {

    protected int index;
    protected boolean selected;
    public final ZenraNex config;
    protected Ball ball;

    public BallBody(ZenraNex config) {
        setTransform(false);
        setSize(60, 60);
        setOrigin(Align.center);
        this.config = config;
    }

    public BallBody(BallType ballType) {
        this(ZenraNex.getConfig(ballType));
    }

    /**
     * This is the default response to a hit. It is protected and not final, so a subclass may
     * override it and return whether the hit counted.
     */
    protected boolean markSelectedOnHit(BallClearMode clearMode, Ball hitBall, int hitGroupType, BallPath ballPath) {
        setSelected(true);
        return true;
    }

    /**
     * When a non-append body is hit while its ball still has an unselected clearable attachment,
     * the hit goes to the attachments as ClearByAppendBallCleared. It is reported as handled, and
     * this body stays unselected.
     */
    public boolean tryClear(BallClearMode clearType, Ball hitBall, int hitGroupType, BallPath ballPath) {
        if (canClear(clearType, hitGroupType)) {
            if (ball != null && !config.type.isAppendType && ball.hasClearableAttach()) {
                ball.tryClearWith(BallClearMode.ClearByAppendBallCleared, ball, hitGroupType, ballPath);
                return true;
            }
            return markSelectedOnHit(clearType, hitBall, hitGroupType, ballPath);
        }
        return false;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setBall(Ball ball) {
        this.ball = ball;
    }

    public void onProgress(float scaleFactor) {
    }

    /**
     * The action returns false every frame, which keeps it recentering the actor. It ends once the
     * ball has no parent or is inactive, and the actor stays where it was last placed.
     */
    public static void bindToBall(Actor actor, Ball ball) {
        ActorUtil.centerOnBounds(actor, ball);
        actor.addAction(new Action() {
            @Override
            public boolean act(float delta) {
                if (ball.getParent() != null && ball.active) {
                    ActorUtil.centerOnBounds(actor, ball);
                    return false;
                }
                return true;
            }
        });
    }

    public static SkeletonActor spawnEffect(String path, Ball ball) {
        return spawnEffectWithCallback(path, ball, null);
    }

    /**
     * Plays animation 0 once. After that animation's duration, it runs the optional callback and
     * then removes the actor.
     */
    public static SkeletonActor spawnEffectWithCallback(String path, Ball ball, VoidListener callback) {
        SkeletonActor effect = ResourceManager.newSpineActor(path);
        GameManager.getGameWorld().getOverlayLayer().addActor(effect);
        effect.setAnimationByIndex(0, false);
        effect.addAction(Actions.delay(effect.getAnimationDuration(0), Actions.sequence(ActionFactory.runOnAct(() -> {
            if (callback != null) {
                callback.invoke();
            }
        }), Actions.removeActor())));
        ActorUtil.centerOnBounds(effect, ball);
        bindToBall(effect, ball);
        return effect;
    }

    /**
     * The particle actor removes itself when it completes and follows the ball until then.
     */
    public static ScaledParticleActor spawnAnimation(String path, Ball ball) {
        ScaledParticleActor effect = ResourceManager.createParticleEffect(path);
        GameManager.getGameWorld().getOverlayLayer().addActor(effect);
        effect.setRemoveOnComplete();
        bindToBall(effect, ball);
        return effect;
    }


    public static SkeletonActor spawnImage(String path) {
        SkeletonActor image = ResourceManager.newSpineActor(path);
        GameManager.getGameWorld().getOverlayLayer().addActor(image);
        return image;
    }

    public void addAndBind(Actor actor) {
        addActor(actor);
        ActorUtil.centerOn(actor, this);
    }

    /**
     * Both tests must pass. For example, a mask of 0b0110 passes with groupType 0b0010 and fails
     * with 0b1001.
     */
    public boolean canClear(BallClearMode clearType, int groupType) {
        return canBeClearedBy(clearType) && (getClearMask() & groupType) != 0;
    }

    public void onAttached(BallPath ballPath) {

    }

    public int getColorId() {
        return config.getLinkedIndex(index);
    }

    public BallClearMode getClearType() {
        return config.getClearType(index);
    }

    public abstract int getClearMask();

    public int getPoints() {
        return config.getDropInterval();
    }

    public boolean isReady() {
        return config.isSpecial();
    }

    /**
     * Passes on an exact mode match, or on an effect clear when the body's mode has
     * isCouldClearedByEffectOnce set.
     */
    public boolean canBeClearedBy(BallClearMode clearType) {
        return getClearType() == clearType || (getClearType().isCouldClearedByEffectOnce &&
            (clearType == BallClearMode.EffectClearOnce || clearType == BallClearMode.EffectClearFull));
    }

    public boolean isLinked() {
        return config.isValidIndex(index);
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * Compares colors as bit flags through BallBits.hasFlag, not by equality.
     */
    public boolean matchesColor(int colorId) {
        return BallBits.hasFlag(getColorId(), colorId);
    }
}
