/*
 * Keeps a family of booleans whose store keys are the base key followed by a suffix, defaulting to
 * false.
 */
package app.prefs;

import com.badlogic.gdx.Preferences;

public class KeyedBooleanPref extends Preference {

    public KeyedBooleanPref(String key, Preferences store) {
        super(key, store);
    }

    @Override
    protected ValueType getType() {
        return ValueType.Bool1;
    }

    public boolean getValue(Object suffix) {
        return getValueOr(suffix, false);
    }

    public boolean getValueOr(Object suffix, boolean elseValue) {
        // Suffix 3 on key lvl reads lvl3, and a null suffix appends the text null.
        return store.getBoolean(key + suffix, elseValue);
    }

    public void setValue(Object suffix, boolean value) {
        store.putBoolean(key + suffix, value).flush();
    }
}
