package testsupport;

import app.audio.LifeManager;
import app.platform2.PrefCache;
import app.prefs.EncryptedPreferences;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.data.DataCache;
import com.badlogic.gdx.utils.ObjectMap;

import java.lang.reflect.Field;
import java.util.Map;

/** Test helper: what a new start of the program has, no preference file open: the files are read again from disk. */
public class NewStart {
    public static void dropPrefCaches() {
        drop(PrefCache.class, "instance", null);
        drop(LifeManager.class, "instance", null);
        drop(EncryptedPreferences.class, "cache", null);
        drop(DataCache.class, "cache", null);
        drop(HeadlessApplication.class, "preferences", Gdx.app);
    }

    private static void drop(Class<?> owner, String name, Object of) {
        try {
            Field f = owner.getDeclaredField(name);
            f.setAccessible(true);
            Object value = f.get(of);
            if (value instanceof Map) ((Map<?, ?>) value).clear();
            else if (value instanceof ObjectMap) ((ObjectMap<?, ?>) value).clear();
            else f.set(of, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
