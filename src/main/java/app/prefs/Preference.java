/*
 * Base for typed preference bindings that holds a key and a store and registers the subclass's
 * ValueType with a SafePreferences store at construction.
 */
package app.prefs;

import com.badlogic.gdx.Preferences;

public abstract class Preference {
    public String key;
    public Preferences store;

    protected abstract ValueType getType();

    /**
     * Each constant records the raw Java class its values are stored as, and the array and Mix
     * kinds map to String.
     */
    public enum ValueType {
        Bool(Boolean.class), Bool1(Boolean.class), Bool2(Boolean.class),
        Float(Float.class), Float1(Float.class), Float2(Float.class),
        Int(Integer.class), Int1(Integer.class), Int2(Integer.class),
        IntArray(String.class), IntFixArray(String.class),
        Long(Long.class), Long1(Long.class), Long2(Long.class),
        MixInt(String.class), MixLong(String.class), MixStr(String.class),
        Str(String.class), Str1(String.class), Str2(String.class);

        public final Class<?> rawType;

        ValueType(Class<?> rt) {
            this.rawType = rt;
        }
    }

    public Preference(String key, Preferences store) {
        this.key = key;
        this.store = store;
        if (store instanceof SafePreferences) {
            SafePreferences prefs = (SafePreferences) store;
            // getType runs inside the superclass constructor, before subclass field initializers,
            // so overrides must not read subclass fields.
            prefs.registerType(key, getType());
        }
    }
}
