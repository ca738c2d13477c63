package panel;

import com.badlogic.gdx.scenes.scene2d.Group;

import ui.json.ActorStyleRegistry;

/**
 * A panel inside a page: a group that lays its children out by their styles when it is resized.
 */
public class BasePanel extends Group {
    protected final ActorStyleRegistry styleRegistry = new ActorStyleRegistry();
}
