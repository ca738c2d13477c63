/*
 * Binds one int under a fixed key, with a settable default and increment and decrement helpers
 * that read, adjust and write the value back.
 */
package app.prefs;

import com.badlogic.gdx.Preferences;

public class IntPref extends Preference {
    public int defaultValue = 0;

    public IntPref(String key, Preferences store) {
        super(key, store);
    }

    @Override
    protected ValueType getType() {
        return ValueType.Int;
    }

    /**
     * Reads and then writes in two separate calls, not atomically, and int addition wraps on
     * overflow.
     */
    public void increment(int by) {
        setValue(getValue() + by);
    }

    public int getValue() {
        return getValueOr(defaultValue);
    }

    public int getValueOr(int elseValue) {
        return store.getInteger(key, elseValue);
    }

    public void setValue(int value) {
        store.putInteger(key, value).flush();
    }

    public void decrement(int by) {
        setValue(getValue() - by);
    }
}
