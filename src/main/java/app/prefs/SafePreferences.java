package app.prefs;

import com.badlogic.gdx.Preferences;

import java.util.Map;

/**
 * Decorator for Preferences that recovers values stored under another type by converting them through their string form
 */
public class SafePreferences implements Preferences {

    protected Preferences delegate;
    Map<String, Preference.ValueType> types;

    /**
     * Get a long preference value or return a default value
     *
     * @param key the key for the preference
     * @param defValue the default value
     */
    @Override
    public long getLong(String key, long defValue) {
        Map<String, ?> v = delegate.get();
        if (v.containsKey(key)) {
            try {
                return getLong(key);
            } catch (Exception e) {
                return defValue;
            }
        }
        return defValue;
    }

    /**
     * Get a boolean preference value or return a default value
     *
     * @param key the key for the preference
     * @param defValue the default value
     */
    @Override
    public boolean getBoolean(String key, boolean defValue) {
        Map<String, ?> v = delegate.get();
        if (v.containsKey(key)) {
            try {
                return getBoolean(key);
            } catch (Exception e) {
                return defValue;
            }
        }
        return defValue;
    }

    /**
     * Get an int preference value or return a default value
     *
     * @param key the key for the preference
     * @param defValue the default value
     */
    @Override
    public int getInteger(String key, int defValue) {
        Map<String, ?> v = delegate.get();
        if (v.containsKey(key)) {
            try {
                return getInteger(key);
            } catch (Exception e) {
                return defValue;
            }
        }
        return defValue;
    }

    @Override
    public void clear() {
        delegate.clear();
    }

    /**
     * Returns true if this Preferences contains the specified key.
     *
     * @param key the key for the preference
     */
    @Override
    public boolean contains(String key) {
        return delegate.contains(key);
    }

    /**
     * Get a boolean preference value; a value stored as another type is converted and stored again
     *
     * @param key the key for the preference
     */
    @Override
    public boolean getBoolean(String key) {
        try {
            return delegate.getBoolean(key);
        } catch (ClassCastException ex) {
            boolean b = Boolean.parseBoolean(getString(key));
            delegate.putBoolean(key, b);
            return b;
        }
    }

    /**
     * Get a long preference value; a value stored as another type is converted and stored again
     *
     * @param key the key for the preference
     */
    @Override
    public long getLong(String key) {
        try {
            return delegate.getLong(key);
        } catch (ClassCastException ex) {
            long b = Long.parseLong(getString(key));
            delegate.putLong(key, b);
            return b;
        }
    }

    @Override
    public Preferences putInteger(String key, int val) {
        return delegate.putInteger(key, val);
    }

    @Override
    public void flush() {
        delegate.flush();
    }

    @Override
    public String getString(String key) {
        try {
            return delegate.getString(key);
        } catch (ClassCastException ce) {
            String s = delegate.get().get(key).toString();
            delegate.putString(key, s);
            return s;
        }
    }

    @Override
    public Map<String, ?> get() {
        return delegate.get();
    }

    /**
     * Get an int preference value; a value stored as another type is converted and stored again
     *
     * @param key the key for the preference
     */
    @Override
    public int getInteger(String key) {
        try {
            return delegate.getInteger(key);
        } catch (ClassCastException ex) {
            int b = Integer.parseInt(getString(key));
            delegate.putInteger(key, b);
            return b;
        }
    }

    /**
     * Get a string preference value or return the supplied value
     *
     * @param key the key for the preference
     * @param defValue the default value
     */
    @Override
    public String getString(String key, String defValue) {
        Map<String, ?> v = delegate.get();
        if (v.containsKey(key)) {
            try {
                return getString(key);
            } catch (Exception e) {
                return defValue;
            }
        }
        return defValue;
    }

    /**
     * Stores the value in the underlying preferences
     * @param key the key for the preference
     * @param val the value
     */
    @Override
    public Preferences putBoolean(String key, boolean val) {
        return delegate.putBoolean(key, val);
    }

    /**
     * Stores the value in the underlying preferences
     * @param key the key for the preference
     * @param val the value
     */
    @Override
    public Preferences putLong(String key, long val) {
        return delegate.putLong(key, val);
    }

    /**
     * Stores the value in the underlying preferences
     * @param key the key for the preference
     * @param val the value
     */
    @Override
    public Preferences putString(String key, String val) {
        return delegate.putString(key, val);
    }

    @Override
    public Preferences putFloat(String key, float val) {
        return delegate.putFloat(key, val);
    }

    @Override
    public Preferences put(Map<String, ?> vals) {
        return delegate.put(vals);
    }

    @Override
    public float getFloat(String key) {
        return getFloat(key, 0f);
    }

    @Override
    public float getFloat(String key, float defValue) {
        try {
            return delegate.getFloat(key, defValue);
        } catch (Exception e) {
            return defValue;
        }
    }

    public void registerType(String key, Preference.ValueType type) {
        types.put(key, type);
    }

    /**
     * Removes the value from the underlying preferences
     * @param key the key for the preference
     */
    @Override
    public void remove(String key) {
        delegate.remove(key);
    }
}
