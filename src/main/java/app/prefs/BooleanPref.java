/*
 * Binds one boolean under a fixed key to a Preferences store, defaulting to false.
 */
package app.prefs;

import com.badlogic.gdx.Preferences;

public class BooleanPref extends Preference {

    public BooleanPref(String key, Preferences store) {
        super(key, store);
    }

    @Override
    protected ValueType getType() {
        return ValueType.Bool;
    }

    public boolean getValue() {
        return getValueOr(false);
    }

    public boolean getValueOr(boolean elseValue) {
        return store.getBoolean(key, elseValue);
    }

    public void setValue(boolean value) {
        // Each write flushes right away, so the value is persisted before this returns.
        store.putBoolean(key, value).flush();
    }
}
