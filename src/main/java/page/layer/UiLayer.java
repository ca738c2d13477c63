package page.layer;

import app.dialog.BaseLayer;
import ui.json.ActorStyleRegistry;

/**
 * A layer whose content is a UI page: layoutContent loads it into the layer (keeping the page
 * layouts in root) when the layer is first shown.
 */
public abstract class UiLayer extends BaseLayer {
    protected final ActorStyleRegistry root = new ActorStyleRegistry();

    public abstract void layoutContent();

    /** The page layouts of the layer's content (root). */
    public ActorStyleRegistry getLayout() {
        return root;
    }

    @Override
    public void layoutDialogs() {
        layoutContent();
    }

    @Override
    public void onNoDialogs() {
    }
}
