/*
 * A group that hosts BaseDialogs, using three lists: dialogs (every dialog child), showingDialogs
 * (a stack whose top receives the mask) and pendingDialogs (a queue of PopupStateProvider entries
 * shown one at a time). Each act advances the queue. When no dialog is in the layer and an active
 * provider exists, the layer counts down showDelay while reporting itself blocked, then calls
 * showOnStage on that provider's dialog. addActor and removeActor keep the list and each dialog's
 * layer link in step. The size always follows the stage.
 */
package app.dialog;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

import app.input.LayerManager;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.Array;
import app.layer.InterrupterSet;
import app.popup.PopupStateProvider;
import app.popup.ResultCode;
import app.util2.Log;

public abstract class BaseLayer extends Group implements Disposable {

    /**
     * The provider picked by activateNextDialog. It is cleared once its dialog has been shown.
     */
    protected PopupStateProvider currentDialog;
    protected boolean hasDialogs;
    protected Array<BaseDialog> dialogs = new Array<>();
    protected Array<BaseDialog> showingDialogs = new Array<>();
    /**
     * First in, first out: activateNextDialog takes entries from index 0.
     */
    protected Array<PopupStateProvider> pendingDialogs = new Array<>();
    protected boolean waitingShow = false;
    protected boolean allowBackKey = true;
    protected boolean shown = false;
    protected boolean blocked = false;
    private boolean touchThrough = false;
    private final InterrupterSet backHandler = new InterrupterSet();
    /**
     * Countdown in seconds before a queued dialog appears. It is reset to 0.6 after every show or
     * cancel.
     */
    protected float showDelay = 0.6f;

    public BaseLayer() {
        setTransform(false);
    }


    protected void updateShowQueue(float delta) {
        hasDialogs = (pendingDialogs.size > 0 || currentDialog != null);
        // Two phases. The first frame that finds a candidate only sets waitingShow; later frames
        // count down, so at 60 fps the dialog appears after about 36 frames.
        if (waitingShow) {
            if (hasDialogs) {
                if (!hasVisibleDialog() && activateNextDialog()) {
                    if ((showDelay -= delta) <= 0) {
                        showDelay = 0.6f;
                        waitingShow = false;
                        //show
                        BaseDialog d = currentDialog.getPopupState();
                        Log.trace("BaseLayer", "弹窗[", currentDialog, "]:", d);
                        if (d != null) {
                            d.showOnStage();
                        }
                        currentDialog = null;
                    }
                    // Returns early so that waitingShow stays set while the countdown runs.
                    return;
                }
            }
            // Reached when the queue has emptied or a dialog became visible: the wait is cancelled
            // and the timer reset.
            showDelay = 0.6f;
            waitingShow = false;
        } else if (hasDialogs && !hasVisibleDialog() && activateNextDialog()) {
            waitingShow = true;
        }
    }

    public abstract void layoutDialogs();

    public abstract void onNoDialogs();




    public void onStateChanged(ResultCode resultCode) {
        // Showing dialogs are resized top first, then the onNoDialogs and onLayerShow hooks run.
        if (resultCode == ResultCode.CODE_1003) {
            Array<BaseDialog> allDialogs = copyDialogs();
            for (int i = 0; i < allDialogs.size; i++) {
                allDialogs.get(i).resize();
            }
            onNoDialogs();
            onLayerShow();
        } else if (resultCode == ResultCode.CODE_2001) { //屏幕尺寸改变
            onNoDialogs();
            for (int i = 0; i < dialogs.size; i++) {
                dialogs.get(i).resize();
            }
        }
    }

    public void popDialog(BaseDialog dialog) {
        // Only dialogs of this layer are handled. Popping the top gives the mask to the new top,
        // or calls onNoDialogs when the stack empties. A dialog further down is removed without
        // touching any mask.
        if (dialog.getLayer() == this && showingDialogs.size >= 1) {
            if (showingDialogs.peek() == dialog) {
                showingDialogs.removeIndex(showingDialogs.size - 1);
                if (showingDialogs.size > 0) {
                    BaseDialog top = showingDialogs.peek();
                    top.resize();
                    top.getMask().setDrawable(true);
                } else {
                    onNoDialogs();
                }
                return;
            }
            showingDialogs.removeValue(dialog, true);

        }
    }

    public void pushDialog(BaseDialog baseDialog) {
        if (baseDialog.getLayer() != this)
            return;
        // Pushing the current top again only re-enables its mask. Otherwise the dialog moves to
        // the top, taking the mask flag from the previous top.
        if (showingDialogs.size > 0 && showingDialogs.peek() == baseDialog) {
            if (!baseDialog.getMask().isDrawable())
                baseDialog.getMask().setDrawable(true);
            return;
        }
        if (showingDialogs.contains(baseDialog, true)) {
            showingDialogs.removeValue(baseDialog, true);
        }

        if (showingDialogs.size > 0) {
            showingDialogs.peek().getMask().setDrawable(false);
        }
        showingDialogs.add(baseDialog);
        baseDialog.getMask().setDrawable(true);
    }

    protected void removeDialogInternal(BaseDialog dialog) {
        // The dialog is popped from the stack first, while its layer still equals this, because
        // popDialog ignores dialogs of other layers.
        popDialog(dialog);
        dialogs.removeValue(dialog, true);
        dialog.setLayer(null);
    }

    public void setBlocked(boolean block) {
        blocked = block;
        Log.trace("BaseLayer", "setBlock:", block);
        Log.printStack(2);
    }

    public void setTouchThrough(boolean v) {
        touchThrough = v;
    }

    protected boolean activateNextDialog() {
        // The current provider is kept if set. Otherwise entries are taken from the front until an
        // active one is found; inactive entries removed along the way are dropped.
        if (currentDialog != null) return true;
        while (pendingDialogs.size > 0) {
            PopupStateProvider item = pendingDialogs.removeIndex(0);
            if (item.isActive()) {
                Log.trace("BaseLayer", "存在有效弹窗:", item);
                currentDialog = item;
                return true;
            }
        }
        return false;
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // super.act runs first, so dialog actions, including hide callbacks, finish before the
        // queue checks for visible dialogs.
        updateShowQueue(delta);
    }

    @Override
    public void addActor(Actor actor) {
        super.addActor(actor);
        if (actor instanceof BaseDialog) {
            // A dialog moved here from another layer is first removed from that layer's lists.
            attachDialog((BaseDialog) actor);
        }
    }

    @Override
    public void dispose() {
        for (BaseDialog t : dialogs) {
            t.dispose();
        }
        onLayerDispose();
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
        // Touches are refused while blocked, which includes the show countdown, and while the back
        // handler holds interrupters.
        if (isBlocked() || backHandler.hasInterrupters()) {
            return null;
        }
        return super.hit(x, y, touchable);
    }

    protected void attachDialog(BaseDialog dialog) {
        if (dialog.getLayer() != null) {
            dialog.getLayer().removeDialogInternal(dialog);
        }
        dialog.setLayer(this);
        dialogs.add(dialog);
    }

    protected void onLayerShow() {
    }

    public boolean handleBack() {
        if (isBlocked()) {
            return false;
        }
        // Walks from the last added dialog down. BaseDialog.tryHide returns false, so the first
        // dialog found in the layer receives a hide attempt and handleBack returns false.
        // onBackPressed runs only when no dialog is in the layer.
        int lastIndex = dialogs.size - 1;
        if (lastIndex >= 0) {
            for (int i = lastIndex; i >= 0; i--) {
                BaseDialog last = dialogs.get(i);
                if (last.isInLayer()) {
                    if (!last.tryHide(false)) {
                        return false;
                    }
                }
            }
        }
        return onBackPressed();
    }

    protected boolean onBackPressed() {
        return false;
    }

    public void onLayerDispose() {

    }

    public InterrupterSet getBackHandler() {
        return backHandler;
    }

    public Array<BaseDialog> copyDialogs() {
        Array<BaseDialog> allDialogs = new Array<BaseDialog>();
        // Copies only showingDialogs, in reverse, so the top dialog comes first.
        for (int i = showingDialogs.size - 1; i >= 0; i--) {
            allDialogs.add(showingDialogs.get(i));
        }
        return allDialogs;
    }

    @Override
    public boolean remove() {
        // The layer is not detached from its parent; it is handed to LayerManager.push and the
        // call reports success.
        LayerManager.push(this);
        return true;
    }

    @Override
    public boolean removeActor(Actor actor, boolean unfocus) {
        boolean removed = super.removeActor(actor, unfocus);
        // Runs even when super found no such child, so the lists and layer link are still cleaned.
        if (actor instanceof BaseDialog) {
            removeDialogInternal((BaseDialog) actor);
        }
        return removed;
    }

    public void show() {
        // Runs once; later calls do nothing.
        if (shown)
            return;
        shown = true;
        layoutDialogs();
        onNoDialogs();
    }

    public boolean isBlocked() {
        // Also true while waitingShow is set, so hit and handleBack refuse input during the show
        // countdown.
        return blocked || waitingShow;
    }

    public boolean isTouchThrough() {
        return touchThrough;
    }

    public boolean hasVisibleDialog() {
        for (BaseDialog dialog : dialogs) {
            if (dialog.isInLayer()) {
                return true;
            }
        }
        return false;
    }

    public boolean isShown() {
        return shown;
    }

    public boolean isEnabled() {
        return allowBackKey;
    }

    public boolean canShowDialog(BaseDialog dialogBase) {
        // Requires the dialog to be visible and in a layer. Returns true when the stack is empty
        // or the dialog is already on top; otherwise the dialog must be above the top in z order,
        // for example z 3 against a top at z 2.
        if (!dialogBase.isInLayer())
            return false;
        if (showingDialogs.size <= 0)
            return true;
        BaseDialog peek = showingDialogs.peek();
        if (peek == dialogBase)
            return true;
        return peek.getZIndex() < dialogBase.getZIndex();
    }
}
