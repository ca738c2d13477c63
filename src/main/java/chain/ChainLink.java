package chain;

import app.callback.ActionHandler;
import com.badlogic.gdx.graphics.g3d.particles.ParticleControllerComponent;

/**
 * Base class for chain link elements that can receive action handlers.
 */
public abstract class ChainLink<D, T extends ActionHandler<D>> extends ParticleControllerComponent {
    protected T target;
    protected ChainLink(){

    }

    /**
     * Attach a handler to this link if {@link #canAttach(ActionHandler)} accepts it.
     * 
     * @param handler The handler to attach
     * @return true if successfully attached, false if incompatible
     */
    public boolean attach(ActionHandler<?> handler) {
        if (canAttach(handler)) {
            // The cast is unchecked, so canAttach must accept only handlers of type T.
            this.target = (T) handler;
            return true;
        }
        // On rejection the previously attached target is kept.
        return false;
    }

    public abstract boolean canAttach(ActionHandler<?> handler);

}
