/*
 * A ScrollPane around a Group from ActorUtil.createGroup that hands that group to changeListener
 * immediately before its children are drawn. The listener therefore runs on every frame in which
 * the pane draws.
 */
package app.ui;

import app.callback.Callback;

import app.util2.ActorUtil;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;

import com.badlogic.gdx.graphics.g2d.Batch;

/**
 * 每次绘制子元素前，将子容器交给changeListener处理。
 */
public class CallbackHolder extends ScrollPane {

    public Callback<Group> changeListener;

    public CallbackHolder(){
        super(ActorUtil.createGroup());
    }

    public Group getChild() {
        return (Group) getActor();
    }

    protected void notifyChange() {
        if (changeListener != null) {
            changeListener.call(getChild());
        }
    }

    @Override
    protected void drawChildren(Batch batch, float parentAlpha) {
        notifyChange();
        super.drawChildren(batch, parentAlpha);
    }

}
