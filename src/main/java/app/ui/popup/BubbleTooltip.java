/*
 * Shows a content actor inside a bubble background with a corner arrow, popping it in at a touched
 * actor. attachTo puts a touch listener on an actor that calls showAt. showAt adds the bubble to
 * that actor's root container above the actor, or below it when its top would come within 40 of
 * the root's top. It also keeps the bubble 40 units from the root's sides, scales it in over 0.2
 * seconds and puts a hide listener on the root. lastTouchTime holds the frame id of the last show
 * or hide, so one touch cannot both show and hide the bubble.
 */
package app.ui.popup;

import app.audio.ResourceManager;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import app.json.SceneUtils;

import app.util2.ActorUtil;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import app.dialog.BaseLayer;

public class BubbleTooltip extends Group {
    public float offsetY = 30;
    protected InputListener showListener = new InputListener() {
        @Override
        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
            // 重复点击
            if (lastTouchTime == com.badlogic.gdx.Gdx.graphics.getFrameId()) {
                return false;
            }
            Actor target = event.getListenerActor();
            showAt(target);
            return false;
        }
    };
    protected InputListener hideListener = new InputListener() {
        @Override
        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
            if (getParent() != null) {
                // 重复点击
                if (com.badlogic.gdx.Gdx.graphics.getFrameId() != lastTouchTime) {
                    clearActions();
                    setScale(1);
                    getParent().removeListener(this);
                    remove();
                    lastTouchTime = com.badlogic.gdx.Gdx.graphics.getFrameId();
                }
            }
            return false;
        }
    };
    protected long lastTouchTime;
    Actor target;
    private final float arrowOffset = -8.0F;
    Image arrow;

    public void attachTo(Actor target) {
        target.addListener(showListener);
    }

    public void setContent(Actor target, float width, float height) {
        setSize(width, height);
        Actor bubbleBackground = ResourceManager.newSizedImage("images/texture2d/common/bubbleBox.png", 191.0f, 117.0f, 21, 21, 21, 21);
        // The background is 50 wider and 40 taller than the content and centred on the group,
        // leaving a margin around the content.
        bubbleBackground.setSize(getWidth() + 50, getHeight() + 40);
        addActor(bubbleBackground);
        ActorUtil.centerOn(bubbleBackground, this);
        this.target = target;
        addActor(target);
        ActorUtil.centerOn(target, this);
        addActor(arrow = ResourceManager.newCachedImage("images/texture2d/common/bubbleCorner.png"));
        SceneUtils.disableTouch(this);
    }

    public void showAt(Actor target) {
        BaseLayer root = SceneUtils.findRootContainer(target);
        // 根节点不存在时不显示
        if (root == null) {
            return;
        }
        // The shared scratch vector is read into locals after each conversion because the next
        // conversion overwrites it.
        Vector2 temp = SceneUtils.scratchVector;
        temp.set(target.getWidth() / 2, target.getHeight());
        target.localToAscendantCoordinates(root, temp);
        float x = temp.x;
        float y = temp.y;

        temp.set(target.getWidth() / 2, 0);
        target.localToAscendantCoordinates(root, temp);
        float belowY = temp.y;

        if (getParent() != null) {
            getParent().removeListener(hideListener);
        }
        root.addActor(this);
        // 上方的Y坐标
        setPosition(x, y + offsetY, 4);
        arrow.setScaleY(1);
        arrow.setY(arrowOffset, 2);
        // Origin Y sits on the arrow's edge so the scale-in grows from the arrow. The below case
        // flips the arrow and moves the origin to the top edge.
        setOriginY(0);
        // 上方位置不足 显示到下方
        if (getTop() > root.getHeight() - 40) {
            setPosition(x, belowY - offsetY, 2);
            arrow.setScaleY(-1);
            arrow.setY(getHeight() - arrowOffset);
            setOriginY(getHeight());
        }
        setOriginX(getWidth() / 2);
        arrow.setX(getOriginX(), 1);

        // tooltip超出左右边界时 向内偏移 并调整小箭头位移
        if (getX() < 40) {
            // Example: getX() of 25 gives an offset of 15. The bubble moves right 15, the arrow
            // moves left 15 within it, and the origin follows, so the arrow still points at the
            // target.
            float offset = 40 - getX();
            moveBy(offset, 0);
            arrow.moveBy(-offset, 0);
            setOriginX(getWidth() / 2 - offset);
        } else if (getX() + getWidth() > root.getWidth() - 40) {
            float offset = root.getWidth() - 40 - getX() - getWidth();
            moveBy(offset, 0);
            arrow.moveBy(-offset, 0);
            setOriginX(getWidth() / 2 - offset);
        }
        setScale(0);
        addAction(Actions.scaleTo(1, 1, 0.2F));
        lastTouchTime = com.badlogic.gdx.Gdx.graphics.getFrameId();
        // 当root中任何位置点击时隐藏
        root.addListener(hideListener);
    }
}
