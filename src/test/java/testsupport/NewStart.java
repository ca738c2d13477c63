package testsupport;

import app.audio.LifeManager;
import app.platform2.PrefCache;
import app.prefs.EncryptedPreferences;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.data.DataCache;
import com.badlogic.gdx.utils.ObjectMap;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Test helper: what a new start of the program has, no preference file open: the files are read again from disk.
 * restore() gives later tests back the caches of before the first drop, which the program's static holders
 * (e.g. SettingsHolder) still use.
 */
public class NewStart {
    private static List<Runnable> undo;

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void dropPrefCaches() {
        boolean first = undo == null;
        if (first) undo = new ArrayList<>();
        Object[][] caches = {{PrefCache.class, "instance", null}, {LifeManager.class, "instance", null},
                {EncryptedPreferences.class, "cache", null}, {DataCache.class, "cache", null},
                {HeadlessApplication.class, "preferences", Gdx.app}};
        for (Object[] c : caches) {
            try {
                Field f = ((Class<?>) c[0]).getDeclaredField((String) c[1]);
                f.setAccessible(true);
                Object of = c[2], value = f.get(of);
                if (value instanceof Map) {
                    Map copy = new HashMap((Map) value);
                    ((Map) value).clear();
                    if (first) undo.add(() -> { ((Map) value).clear(); ((Map) value).putAll(copy); });
                } else if (value instanceof ObjectMap) {
                    ObjectMap copy = new ObjectMap((ObjectMap) value);
                    ((ObjectMap) value).clear();
                    if (first) undo.add(() -> { ((ObjectMap) value).clear(); ((ObjectMap) value).putAll(copy); });
                } else {
                    f.set(of, null);
                    if (first) undo.add(() -> { try { f.set(of, value); } catch (IllegalAccessException e) { throw new IllegalStateException(e); } });
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public static void restore() {
        if (undo != null) undo.forEach(Runnable::run);
        undo = null;
    }
}
