/*
 * Keeps a family of longs stored under the base key joined with a suffix, falling back to
 * defaultValue when absent.
 */
package app.prefs;

import com.badlogic.gdx.Preferences;

public class KeyedLongPref extends Preference {
    public long defaultValue = 0;

    public KeyedLongPref(String key, Preferences store) {
        super(key, store);
    }

    @Override
    protected ValueType getType() {
        return ValueType.Long1;
    }

    public long getValue(Object suffix) {
        return getValueOr(suffix, defaultValue);
    }

    public long getValueOr(Object suffix, long elseValue) {
        // Suffix 7 on key best reads best7, so reads and writes must use the same suffix.
        return store.getLong(key + suffix, elseValue);
    }

    public void setValue(Object suffix, long value) {
        store.putLong(key + suffix, value).flush();
    }
}
