/*
 * Places one main BallBody and any AttachedBall overlays at a point along a path, and routes clear
 * requests through them. followPath interpolates position and scale from path samples and passes
 * the scale to every body. tryClearWith and tryClearAttached pick which body takes a hit, and
 * removeDetachedAttachments then drops attachments that became selected. Attachments not attached
 * directly to the ball sit in a hidden attachLayer, which BallShadowGroup draws separately through
 * drawAttachLayer.
 */
package game.ball2;

import app.audio.GameManager;
import app.buff.BuffType;
import com.badlogic.gdx.utils.Array;
import app.ball.BallClearMode;
import app.ball.BallType;
import app.ballpath.BallPath;
import app.util2.ActorUtil;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Align;
import game.ball3.BaseColorBall;
import com.badlogic.gdx.graphics.g2d.Batch;

public class Ball extends BallActor {

    public int order;
    public boolean marked;
    public boolean enabled = true;
    public BallCallback listener;

    /**
     * attachLayer must be added before setBody, because setBody inserts the body at child index 1,
     * just above the layer at index 0. The layer is kept invisible so the normal group draw skips
     * it.
     */
    public Ball(BallBody body) {
        setTransform(false);
        setSize(60, 60);
        setOrigin(Align.center);
        attachLayer.setSize(getWidth(), getHeight());
        addActor(attachLayer);
        attachLayer.setVisible(false);
        setBody(body);
    }

    public int getBodyPoints() {
        return body.getPoints();
    }

    public Group getAttachLayer() {
        return attachLayer;
    }

    /**
     * Attachments are checked first, then the main body, so a type found only in the body also
     * counts.
     */
    public boolean hasAttachedType(BallType ballType) {
        for (AttachedBall attachedBall : attached) {
            if (attachedBall.config.type == ballType) {
                return true;
            }
        }
        return (body.config.type == ballType);
    }

    public boolean matchesTypeAndColor(BallType ballType, int colorId) {
        return getBodyType() == ballType && getBodyColor() == colorId;
    }

    public boolean isBodySelected() {
        return body.isSelected();
    }

    /**
     * getPendingClearCount returns 0 unless this holds for the body or at least one attachment.
     */
    public boolean hasActiveAttach() {
        for (BallBody ballBody : attached) {
            if (ballBody.isLinked()) {
                return true;
            }
        }
        return body.isLinked();
    }

    /**
     * Also requires that no attachment is ready, because tryClearAttached hands a hit to ready
     * attachments before the body.
     */
    public boolean isLinkClear() {
        if (getBody().getClearType() != BallClearMode.LinkClear) {
            return false;
        }
        return findReadyAttached() == null;
    }

    /**
     * BallBody.tryClear uses this to divert a hit on the main body to the attachments.
     */
    public boolean hasClearableAttach() {
        for (AttachedBall ballBody : attached) {
            if (!ballBody.isSelected() && ballBody.isClearable()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Progress is measured in path sample indices, so balls at 100 and 134.5 are near, and balls
     * at 100 and 135.5 are not.
     */
    public boolean isNear(Ball otherBall) {
        return Math.abs(getPathProgress() - otherBall.getPathProgress()) <= 35;//同时消除的范围
    }

    public boolean isRollingIntoHole() {
        return findReadyAttached() == null && getBody().getClearType() == BallClearMode.RollIntoHole;
    }

    public boolean matchesBall(Ball otherBall) {
        return matchesTypeAndColor(otherBall.getBodyType(), otherBall.getBodyColor());
    }

    public boolean isInteractable() {
        return !isBodySelected() && !locked && isVisible() && active && getBody() != null;
    }

    /**
     * Only an interactable BaseColor ball with no attachments and no buff qualifies.
     */
    public boolean isPlainBase() {
        if (getBodyType() != BallType.BaseColor) {
            return false;
        }
        if (!isInteractable()) {
            return false;
        }
        if (getAttached().size > 0) {
            return false;
        }
        if (getBuffType() != null) {
            return false;
        }
        return true;
    }

    /**
     * EffectClearFull keeps clearing bodies in a loop, removing selected attachments after each
     * pass, until no body accepts the hit; it then reports whether the main body ended up
     * selected. Any other mode makes a single tryClearAttached pass and returns its result.
     */
    public boolean tryClearWith(BallClearMode clearType, Ball hitBall, int hitGroupType, BallPath ballPath) {
        if (clearType == BallClearMode.EffectClearFull) {
            while (tryClearAttached(BallClearMode.EffectClearFull, hitBall, hitGroupType, ballPath)) {
                removeDetachedAttachments();
            }
            return isBodySelected();
        }
        boolean cleared = tryClearAttached(clearType, hitBall, hitGroupType, ballPath);
        removeDetachedAttachments();
        return cleared;
    }

    /**
     * Leaves body null, so accessors such as getBodyType or getBodyColor throw
     * NullPointerException until setBody is called again.
     */
    public BallBody detachBody() {
        BallBody ballBody = body;
        ballBody.remove();
        body = null;
        return ballBody;
    }

    /**
     * Only one buff is kept at a time. Removing the old effect also takes its glow out of
     * attachLayer.
     */
    public void attachBuff(BuffType buffType, float duration) {
        removeBuff();
        addActor(buffEffect = new BuffEffect(this, buffType, duration));
        ActorUtil.centerOn(buffEffect, this);
    }

    public void setBodySelected(boolean selected) {
        body.setSelected(selected);
    }

    /**
     * The new body is linked back to this ball and inserted at child index 1. That places it above
     * attachLayer and below later children such as attachments and the buff effect.
     */
    public void setBody(BallBody ballBody) {
        if (body != null) {
            body.remove();
        }
        body = ballBody;
        ballBody.setBall(this);
        addActorAt(1, body);
        ActorUtil.centerOn(body, this);
    }

    /**
     * This is a fractional index into the path samples, written by followPath or setPathProgress.
     */
    private float pathProgress;
    private float scaleFactor;
    private BallBody body;

    public void setPathProgress(float pathProgress) {
        this.pathProgress = pathProgress;
    }

    private BuffEffect buffEffect;

    /**
     * Forwards the interpolated third path value to the body and to each attachment.
     * BallBody.onProgress does nothing unless a subclass overrides it.
     */
    public void setScaleFactor(float scaleFactor) {
        this.scaleFactor = scaleFactor;
        body.onProgress(scaleFactor);
        for (AttachedBall attachedBall : attached) {
            attachedBall.onProgress(scaleFactor);
        }
    }

    /**
     * The order matters, because tryClearAttached scans this array from front to back.
     */
    private Array<AttachedBall> attached = new Array<>();
    private Group attachLayer = new Group();

    /**
     * After removeIndex, i-- rechecks the element that shifted into slot i, so no element is
     * skipped. onAttached(null) runs before the actor leaves the stage.
     */
    public void removeDetachedAttachments() {
        for (int i = 0; i < attached.size; i++) {
            AttachedBall attachedBall = attached.get(i);
            if (attachedBall.isSelected()) {
                attachedBall.onAttached(null);
                attached.removeIndex(i--);
                attachedBall.remove();
            }
        }
    }

    /**
     * Each path entry is {x, y, scale}. For example, progress 12.25 gives baseIndex 12 and frac
     * 0.25, placing the center a quarter of the way from sample 12 to sample 13. At the last
     * sample, nextIndex clamps to that same sample. A path with 6 or fewer samples, or a progress
     * outside its range, hides the ball.
     */
    public void followPath(float progress, Array<float[]> path) {
        this.pathProgress = progress;
        int baseIndex = (int) progress;
        if (path.size > 6 && baseIndex < path.size && baseIndex >= 0) {
            setVisible(true);
            int nextIndex = Math.min(path.size - 1, baseIndex + 1);
            float frac = progress - baseIndex;
            setPosition(
                path.get(baseIndex)[0] + (path.get(nextIndex)[0] - path.get(baseIndex)[0]) * frac,
                path.get(baseIndex)[1] + (path.get(nextIndex)[1] - path.get(baseIndex)[1]) * frac,
                Align.center
            );
            setScaleFactor(path.get(baseIndex)[2] + (path.get(nextIndex)[2] - path.get(baseIndex)[2]) * frac);

            // From progress 10 onward, transform is switched off and any leftover actor scale on
            // the ball, its body and its attachments is reset to 1.
            if (progress >= 10) {
                setTransform(false);
                if (getScaleX() != 1 || getScaleY() != 1) {
                    setScale(1);
                    body.setScale(1);
                    for (BallBody ballBody : attached) {
                        if (ballBody != null) {
                            ballBody.setScale(1);
                        }
                    }
                }
            }
        } else {
            setVisible(false);
        }
    }

    /**
     * Attachments whose isAttachedToBall is true (the AttachedBall default) become direct
     * children. All others go into the hidden attachLayer and appear only through drawAttachLayer.
     */
    public void addAttached(AttachedBall attachedBall) {
        attached.add(attachedBall);
        attachedBall.ball = this;
        if (attachedBall.isAttachedToBall()) {
            addActor(attachedBall);
            ActorUtil.centerOn(attachedBall, this);
        } else {
            attachLayer.addActor(attachedBall);
            ActorUtil.centerOn(attachedBall, attachLayer);
        }
    }

    public void showScorePopup(int points) {
        // The popup is placed 60 units above the ball's center.
        GameManager.getFlowController().addBallAt(points, getX(Align.center), getY(Align.center) + 60);
    }

    /**
     * Ready unselected attachments are tried first, then unready unselected ones, and finally the
     * main body. The search stops at the first body whose tryClear returns true.
     */
    protected boolean tryClearAttached(BallClearMode clearType, Ball mark, int index, BallPath ballPath) {
        for (int i = 0; i < attached.size; i++) {
            BallBody ballBody = attached.get(i);
            if (!ballBody.isSelected() && ballBody.isReady() &&
                ballBody.tryClear(clearType, mark, index, ballPath)) {
                return true;
            }
        }
        for (int i = 0; i < attached.size; i++) {
            BallBody ballBody = attached.get(i);
            if (!ballBody.isSelected() && !ballBody.isReady() &&
                ballBody.tryClear(clearType, mark, index, ballPath)) {
                return true;
            }
        }
        if (!body.isSelected()) {
            return body.tryClear(clearType, mark, index, ballPath);
        }
        return false;
    }

    public void removeBuff() {
        if (buffEffect != null) {
            buffEffect.remove();
            buffEffect = null;
        }
    }

    public void replaceBody(int colorId) {
        setBody(new BaseColorBall(colorId));
    }

    /**
     * Shows the layer and recenters it by bounds just long enough to draw it once, then hides and
     * recenters it again so the ball's own draw never renders it a second time.
     */
    public void drawAttachLayer(Batch batch, float parentAlpha) {
        attachLayer.setVisible(true);
        ActorUtil.centerOnBounds(attachLayer, this);
        attachLayer.draw(batch, parentAlpha);
        attachLayer.setVisible(false);
        ActorUtil.centerOn(attachLayer, this);
    }

    /**
     * Returns the first match in attachment order, or null if there is none. The cast is
     * unchecked, so T must match the real subclass, or the caller gets a ClassCastException.
     */
    public <T extends AttachedBall> T findAttachedOfType(BallType ballType) {
        for (AttachedBall attachedBall : attached) {
            if (attachedBall.config.type == ballType) {
                return (T) attachedBall;
            }
        }
        return null;
    }

    public Array<AttachedBall> getAttached() {
        return attached;
    }

    public BuffType getBuffType() {
        return buffEffect != null ? buffEffect.getBuffType() : null;
    }

    @Override
    public String toString() {
        return "{RB[" + getBodyType() + "]Color[" + getBodyColor() + "] C[" + isBodySelected() + "]}";
    }

    public int getBodyColor() {
        return getBody().getColorId();
    }

    public BallBody getBody() {
        return body;
    }

    public BallType getBodyType() {
        return getBody().config.type;
    }

    public AttachedBall findReadyAttached() {
        for (AttachedBall attachedBall : attached) {
            if (attachedBall.isReady()) {
                return attachedBall;
            }
        }
        return null;
    }

    /**
     * Builds a weight: 1 for the ball, plus 2 for each unselected ready attachment, plus 1 for
     * each other unselected attachment, then a bonus set by the body's clear mode. For example,
     * one ready attachment with a LinkClear body gives 1 + 2 + 2 = 5. Clear modes not listed in
     * the switch return 0 even when attachments exist.
     */
    public int getPendingClearCount() {
        if (!hasActiveAttach()) {
            return 0;
        }
        int count = 1;
        for (AttachedBall attachedBall : attached) {
            if (attachedBall.isSelected()) {
                continue;
            }
            if (attachedBall.isReady()) {
                count += 2;
            } else {
                count += 1;
            }
        }
        switch (getBody().getClearType()) {
            case ShootBallHit:
            case ShootBallHitAndClear:
                count += 1;
                break;
            case LinkClear:
                count += 2;
                break;
            case ClearBySideBallCleared:
                count += 3;
                break;
            case EffectClearOnce:
            case EffectClearFull:
                count += 10;
                break;
            default:
                return 0;
        }
        return count;
    }

    public float getPathProgress() {
        return pathProgress;
    }
}
