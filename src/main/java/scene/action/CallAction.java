/*
 * Runs call once on its first act and then reports that it is finished; subclasses override call,
 * and obj carries an arbitrary payload for them.
 */
package scene.action;

import com.badlogic.gdx.scenes.scene2d.Action;

public class CallAction extends Action {
    public Object obj;
    public CallAction() {}

    @Override
    public boolean act(float delta) {
        // Returning true removes the action after this single call.
        call();
        return true;
    }

    public void call() {}

    @Override
    public String toString() {
        if (getTarget() != null) return "CallAction[" + getTarget().getClass().getSimpleName() + "]";
        return "CallAction[Null]";
    }
    public CallAction(Object obj) {
        this.obj = obj;
    }
}
