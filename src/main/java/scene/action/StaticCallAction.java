/*
 * Calls IntegrityCheck.verify on its first act and finishes immediately.
 */
package scene.action;

import app.texture.IntegrityCheck;

import com.badlogic.gdx.scenes.scene2d.Action;

public class StaticCallAction extends Action {
    @Override
    public boolean act(float delta) {
        IntegrityCheck.verify();
        return true;
    }
}
