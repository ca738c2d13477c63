package testsupport;

import app.platform2.PrefCache;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.backends.headless.HeadlessPreferences;
import com.badlogic.gdx.files.FileHandle;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.Properties;

/**
 * Test helper: what a new start of the program reads. Every preference file the program has open (PrefCache) forgets
 * the values it holds in memory and reads its file again from disk. The objects stay the same, so the program's
 * static holders of them (and later tests) keep working.
 */
public class NewStart {
    public static void rereadPrefs() {
        try {
            for (Preferences prefs : PrefCache.getInstance().getPrefsByName().values()) {
                if (!(prefs instanceof HeadlessPreferences)) prefs = (Preferences) field(prefs.getClass(), "delegate").get(prefs);
                Properties values = (Properties) field(HeadlessPreferences.class, "properties").get(prefs);
                FileHandle file = (FileHandle) field(HeadlessPreferences.class, "file").get(prefs);
                values.clear();
                if (file.exists()) try (InputStream in = file.read()) {
                    values.loadFromXML(in);
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Field field(Class<?> owner, String name) throws NoSuchFieldException {
        Field f = owner.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }
}
