/*
 * Keeps a family of ints stored under the base key plus a suffix, falling back to the public
 * defaultValue.
 */
package app.prefs;

import com.badlogic.gdx.Preferences;

public class KeyedIntPref extends Preference {
    public int defaultValue = 0;

    public KeyedIntPref(String key, Preferences store) {
        super(key, store);
    }

    @Override
    protected ValueType getType() {
        return ValueType.Int1;
    }

    public int getValue(Object suffix) {
        return getValueOr(suffix, defaultValue);
    }

    public int getValueOr(Object suffix, int elseValue) {
        return store.getInteger(key + suffix, elseValue);
    }

    public void setValue(Object suffix, int value) {
        // Flushes on every write, so setting many suffixes means many flushes.
        store.putInteger(key + suffix, value).flush();
    }
}
