package app.layer;

import com.badlogic.gdx.utils.Array;

/**
 * The back-key interrupters of a layer; while any is registered the layer takes no touch.
 */
public class InterrupterSet {
    private final Array<Object> interrupters = new Array<>();

    public boolean hasInterrupters() {
        return interrupters.size > 0;
    }
}
