package app.ui;

import app.callback.Callback;

import app.util2.ActorUtil;

import com.badlogic.gdx.scenes.scene2d.h_2;
import com.badlogic.gdx.scenes.scene2d.ui.j_2;

import w0.b_2;

/**
 * 每次绘制子元素前，将子容器交给changeListener处理。
 */
public class CallbackHolder extends j_2 {

    public Callback<h_2> changeListener;

    public CallbackHolder(){
        super(ActorUtil.createGroup());
    }

    public h_2 getChild() {
        // The cast holds for the group created in the constructor.
        return (h_2) t0();
    }

    protected void notifyChange() {
        if (changeListener != null) {
            changeListener.call(getChild());
        }
    }

    @Override
    protected void drawChildren(b_2 batch, float parentAlpha) {
        // Runs on every draw before the children, so the listener can adjust the child each frame.
        notifyChange();
        super.drawChildren(batch, parentAlpha);
    }

}
