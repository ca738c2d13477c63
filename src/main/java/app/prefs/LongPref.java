/*
 * Binds one long under a fixed key, falling back to the public defaultValue when the store has no
 * entry.
 */
package app.prefs;

import com.badlogic.gdx.Preferences;

public class LongPref extends Preference {
    public long defaultValue = 0;

    public LongPref(String key, Preferences store) {
        super(key, store);
    }

    @Override
    protected ValueType getType() {
        return ValueType.Long;
    }

    public long getValue() {
        return getValueOr(defaultValue);
    }

    public long getValueOr(long elseValue) {
        return store.getLong(key, elseValue);
    }

    public void setValue(long value) {
        // Flushes on every write, so the value is persisted at once.
        store.putLong(key, value).flush();
    }
}
