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

    public void begin(Object key) {
        interrupters.add(key);
    }

    public void end(Object key) {
        interrupters.removeValue(key, false);
    }
}
