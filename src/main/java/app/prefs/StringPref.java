/*
 * Binds one string under a fixed key, reading as an empty string when the store has no entry.
 */
package app.prefs;

import com.badlogic.gdx.Preferences;

public class StringPref extends Preference {

    public StringPref(String key, Preferences store) {
        super(key, store);
    }

    @Override
    protected ValueType getType() {
        return ValueType.Str;
    }

    public String getValue() {
        return getValueOr("");
    }

    public String getValueOr(String elseValue) {
        return store.getString(key, elseValue);
    }

    public void setValue(String value) {
        // Each write is flushed at once.
        store.putString(key, value).flush();
    }
}
