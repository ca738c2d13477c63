/*
 * Keeps a family of strings under the base key plus a suffix, and a missing entry reads as an
 * empty string.
 */
package app.prefs;

import com.badlogic.gdx.Preferences;

public class KeyedStringPref extends Preference {

    public KeyedStringPref(String key, Preferences store) {
        super(key, store);
    }

    @Override
    protected ValueType getType() {
        return ValueType.Str1;
    }

    public String getValue(Object suffix) {
        return getValueOr(suffix, "");
    }

    public String getValueOr(Object suffix, String elseValue) {
        return store.getString(key + suffix, elseValue);
    }

    public void setValue(Object suffix, String value) {
        // Each write is flushed before this returns.
        store.putString(key + suffix, value).flush();
    }
}
