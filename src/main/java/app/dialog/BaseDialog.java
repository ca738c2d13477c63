/*
 * A modal dialog group that may only sit inside a BaseLayer, holding a full-screen DialogMask
 * behind a panel that carries the content. show() enters the layer's showing stack and plays a
 * scale-and-fade animation that ends in afterShow through showEndCallback. hide() plays the
 * reverse, ending in onHideEnd through hideEndCallback. While either animation runs, an invisible
 * dialogGroup actor is attached and hit() returns it, so touches reach nothing in the dialog. The
 * state field stops show and hide from overlapping, and ShowHideTrigger callbacks fire at four
 * phases.
 */
package app.dialog;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import app.input.LayerManager;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.SnapshotArray;
import app.json.SceneUtils;
import app.popup.AnimationState;
import app.popup.ShowHideTrigger;
import app.util2.ActorUtil;
import completion.Completion;
import scene.action.CallAction;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import util.events.MulticastVoidListener;

public abstract class BaseDialog extends Group implements Disposable, Completion {

    /**
     * A SnapshotArray so that fireEvents can remove one-time triggers while it is still iterating
     * over them.
     */
    protected SnapshotArray<ShowHideTrigger> events = new SnapshotArray<>(ShowHideTrigger.class);
    protected BaseLayer layer;
    protected DialogMask mask;
    protected Group panel;
    protected boolean toFrontOnShow = true;
    protected boolean keepOnBack = false;
    protected boolean removeOnHide = false;
    protected AnimationState state = AnimationState.Hided;
    protected boolean clickToHide = true;
    /**
     * Transform is enabled only for the duration of the scaling animation, so it is switched off
     * again before the show completes.
     */
    protected CallAction showEndCallback = new CallAction() {
        @Override
        public void call() {
            panel.setTransform(false);
            afterShow();
        }

    };
    protected CallAction hideEndCallback = new CallAction() {
        @Override
        public void call() {
            panel.setTransform(false);
            onHideEnd();
        }

    };
    private final MulticastVoidListener disposeSignal = new MulticastVoidListener();
    /**
     * Full-size empty actor that is attached only during show and hide animations. While it is a
     * child, hit() returns it and no other actor in the dialog gets touches.
     */
    private Actor dialogGroup;
    /**
     * Target alpha for the mask fade. It is taken from the mask the first time the dialog is shown
     * (0.75 by default) and reused for both show and hide.
     */
    private float fadeAlpha;
    protected long showTime;

    public BaseDialog() {
        this.setTransform(false);
        this.setVisible(false);
        // The mask is added before the panel so that it draws behind the panel.
        initMask();
        initPanel();
    }

    private void initMask() {
        mask = new DialogMask();
        addActor(mask);
    }

    private void initPanel() {
        panel = ActorUtil.createGroup();
        panel.setSize(getWidth(), getHeight());
        addActor(panel);
        SceneUtils.resizeAboveBanner(panel);
        panel.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {

                // Taps in the first 500 ms after show() are ignored. Only a tap whose target is
                // the panel itself hides the dialog; a tap on a content child does not. For
                // example, a tap at 300 ms does nothing, while one at 600 ms on empty panel space
                // calls tryHide(false).
                if (clickToHide && System.currentTimeMillis() - showTime >= 500) {
                    if (event.getTarget() == panel) {
                        tryHide(false);
                    }
                }
            }
        });
    }

    public boolean isDialogAttached() {
        // True while an animation runs, because addMask attaches dialogGroup and removeMask
        // detaches it.
        return dialogGroup != null && dialogGroup.getParent() == this;
    }

    public boolean isInLayer() {
        return isVisible() && getLayer() != null;
    }

    public void resize() {
        panel.setSize(getWidth(), getHeight());
        SceneUtils.resizeAboveBanner(panel);
        layoutContent();
    }

    public void setLayer(BaseLayer baseLayer) {
        layer = baseLayer;
    }

    protected abstract void layoutContent();


    protected void afterShow() {
        removeMask();
        state = AnimationState.Showed;
        onShown();
        fireEvents(ShowHideTrigger.TriggerType.AFTER_SHOW);
    }

    public BaseDialog showOnStage() {
        LayerManager.top().addActor(this);
        show();
        return this;
    }

    @Override
    public MulticastVoidListener getDisposeSignal() {
        return disposeSignal;
    }

    @Override
    public void dispose() {
        disposeSignal.invoke();
    }

    @Override
    public float getHeight() {
        return BaseGame.getStage().getHeight();
    }

    @Override
    public float getWidth() {
        return BaseGame.getStage().getWidth();
    }

    @Override
    public Actor hit(float x, float y, boolean touchable) {
        return isDialogAttached() ? dialogGroup : super.hit(x, y, touchable);
    }

    public void hide() {
        // A second call while the dialog is Hiding or Showing is ignored, so the hide sequence
        // starts at most once.
        if (isVisible() && !state.isAnimating()) {
            state = AnimationState.Hiding;
            fireEvents(ShowHideTrigger.TriggerType.ON_HIDE);
            addMask();
            playHideAnimation();
        }
    }

    public void addEvent(ShowHideTrigger showHideTrigger) {
        events.add(showHideTrigger);
    }

    public boolean tryHide(boolean force) {
        // Skipped while an animation runs, or when keepOnBack is set and force is not. The method
        // returns false in every case.
        if (!isDialogAttached() && (force || !keepOnBack)) {
            hide();
        }
        return false;
    }

    protected void playHideAnimation() {
        panel.setOrigin(1); // centre
        panel.setTransform(true);
        panel.getColor().a = 1;
        mask.getColor().a = fadeAlpha;
        // The mask holds for 0.1 s and then fades over 0.2 s, so it is clear by 0.3 s, before the
        // panel's 0.4 s sequence ends.
        mask.addAction(Actions.delay(0.1f, Actions.alpha(0, 0.2f)));
        // The panel puffs to 1.02, holds, then shrinks to 0.6 while fading out, taking 0.1 + 0.1 +
        // 0.2 = 0.4 s before hideEndCallback runs.
        panel.addAction(Actions.sequence(Actions.scaleTo(1.02f, 1.02f, 0.1f), Actions.delay(0.1f), Actions.parallel(Actions.scaleTo(0.6f, 0.6f, 0.2f), Actions.fadeOut(0.15f)), hideEndCallback));
    }

    protected void finishHide() {
        removeMask();
        if (removeOnHide) {
            // Actor.remove goes through BaseLayer.removeActor, which pops the dialog and sets its
            // layer to null. onHideEnd then skips its own popDialog.
            remove();
        } else {
            setVisible(false);
        }
        onHidden();
    }

    protected void onHidden() {
    }


    protected void playShowAnimation() {
        panel.setOrigin(1); // centre
        panel.setTransform(true);
        panel.getColor().a = 0;
        panel.setScale(0.7f);
        // The alpha is read only while fadeAlpha is still 0. The next line sets the mask alpha to
        // 0, so a later read would return the animated value instead of the target.
        if (fadeAlpha == 0)
            fadeAlpha = mask.getColor().a;
        mask.getColor().a = 0;
        mask.addAction(Actions.alpha(fadeAlpha, 0.2f));
        // The scale goes 1.02, hold, 0.98, then 1, over 0.4 s, while the fade-in finishes within
        // the first 0.1 s. showEndCallback runs after both.
        panel.addAction(Actions.sequence(
                Actions.parallel(
                        Actions.sequence(
                                Actions.scaleTo(1.02f, 1.02f, 0.1f),
                                Actions.delay(0.1f),
                                Actions.scaleTo(0.98f, 0.98f, 0.1f),
                                Actions.scaleTo(1, 1, 0.1f)
                        ),
                        Actions.fadeIn(0.1f)
                ),
                showEndCallback
        ));
    }

    @Override
    protected void setParent(Group parent) {
        // Any parent other than a BaseLayer throws. A null parent, which is passed on removal, is
        // allowed.
        if (parent != null && !(parent instanceof BaseLayer)) {
            throw new RuntimeException("BaseDialog 只能被添加到 BaseLayer 内! 试图添加[" + getClass() + "]到[" + parent.getClass() + "]中");
        }
        super.setParent(parent);
    }

    public void show() {
        if (isVisible() || state.isAnimating())
            return;
        // layer must already be set by BaseLayer.attachDialog, or this dereference throws. With
        // toFrontOnShow the dialog is raised and always pushed; otherwise it is pushed only when
        // canShowDialog agrees.
        if (toFrontOnShow) {
            toFront();
            layer.pushDialog(this);
        } else {
            if (getLayer().canShowDialog(this)) {
                layer.pushDialog(this);
            }
        }
        state = AnimationState.Showing;
        addMask();
        setVisible(true);
        // Runs after setVisible so that the panel and content use the current stage size.
        resize();
        fireEvents(ShowHideTrigger.TriggerType.ON_SHOW);
        playShowAnimation();
        // Stamped after the animation is queued. This starts the 500 ms window in which taps are
        // ignored.
        showTime = System.currentTimeMillis();
    }

    protected void onShown() {

    }

    public void addMask() {
        if (dialogGroup == null) {
            dialogGroup = new Actor();
        }
        // Resized on every call because the stage size may have changed since the last animation.
        dialogGroup.setSize(getWidth(), getHeight());
        addActor(dialogGroup);
    }

    protected void fireEvents(ShowHideTrigger.TriggerType type) {
        if (events.isEmpty()) return;
        ShowHideTrigger[] items = events.begin();
        // The count is fixed at begin(). Removals inside the loop change only a copy, so every
        // trigger in the snapshot is visited.
        for (int i = 0, n = events.size; i < n; i++) {
            ShowHideTrigger trigger = items[i];
            if (trigger.getTriggerType().getId() == type.getId()) {
                trigger.getCallback().invoke(this);
                if (trigger.getTriggerType().isOneTime()) {
                    events.removeValue(trigger, true);
                }
            }
        }
        events.end();
    }

    public void removeMask() {
        if (dialogGroup != null) {
            dialogGroup.remove();
        }
    }

    public DialogMask getMask() {
        return mask;
    }

    public BaseLayer getLayer() {
        return layer;
    }

    protected void onHideEnd() {
        // State becomes Hided before finishHide and the pop, and AFTER_HIDE fires last, so its
        // listeners see the dialog fully hidden and off the showing stack.
        state = AnimationState.Hided;
        finishHide();
        if (getLayer() != null) {
            getLayer().popDialog(this);
        }
        fireEvents(ShowHideTrigger.TriggerType.AFTER_HIDE);
    }

}
