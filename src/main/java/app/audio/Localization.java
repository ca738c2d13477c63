/*
 * Loads UTF-8 key=value language files and writes their values into static fields of GameStrings
 * and its nested classes by reflection. The single instance is built by init or by the first
 * setLanguage call. It reads the first file into a map, takes the stored language id (0 if none is
 * saved) and applies that file. Applying stores the id, reads the file and resolves each key's
 * dotted segments to nested classes before setting the field. Escaped \n pairs become line breaks,
 * and missing files, unknown keys and unknown classes are skipped without error.
 */
package app.audio;

import com.badlogic.gdx.utils.StreamUtils;
import app.platform2.PrefFiles;
import app.prefs.IntPref;
import app.texture.TextureCache;
import app.util2.Log;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.constants.GameStrings;

import com.badlogic.gdx.files.FileHandle;

import java.io.BufferedReader;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class Localization {
    private static Localization instance;
    /**
     * Display names, indexed by the same language id as LANGUAGE_FILES.
     */
    public static final String[] LANGUAGE_NAMES = new String[]{"English", "简体中文", "繁體中文"};
    public static final String[] LANGUAGE_FILES = new String[]{"values/strings_en.properties", "values/strings_zh.properties", "values/strings_zh_rtw.properties"};
    public static final Class<GameStrings> STRINGS_CLASS = GameStrings.class;
    private final Preferences settings = PrefFiles.getSetting();
    /**
     * Persisted language index, stored under "lang_id" in the settings preferences.
     */
    private final IntPref languagePref;
    private final Map<String, String> translations;

    private Localization() {
        this.languagePref = new IntPref("lang_id", this.settings);
        this.translations = new HashMap<>();
        this.loadDefaults();
        // -1 marks that no value is stored, and it is replaced by 0.
        if (this.languagePref.getValueOr(-1) < 0) {
            this.languagePref.setValue(0);
        }

        this.loadLanguage(this.languagePref.getValue(), STRINGS_CLASS);
    }

    private void setField(Class<?> clazz, String key, String value) {
        // 46 is the character code of '.'. A key "A.b" targets field b of nested class A, and
        // longer chains recurse one level per dot.
        int dot = key.indexOf(46);
        if (dot < 0) {
            Field field;
            try {
                field = clazz.getDeclaredField(key);
                if (field == null) {
                    return;
                }
            } catch (Exception e) {
                return;
            }

            try {
                field.setAccessible(true);
                // The receiver is null, so only static fields can be set.
                field.set((Object)null, this.toNewlines(value));
            } catch (Exception e) {
                e.printStackTrace();
                Log.trace("I18n", new Object[]{"设置语言文本 cls[", clazz, "] field[", field.getName(), "] key[", key, "] value[", value, "] 失败! e:", e.getMessage()});
            }
        } else {
            Class<?> subclass = findInnerClass(clazz, key.substring(0, dot));
            if (subclass != null) {
                this.setField(subclass, key.substring(dot + 1), value);
            }
        }
    }

    public static void setLanguage(int lang) {
        getInstance().loadLanguage(lang, STRINGS_CLASS);
    }

    private void loadLanguage(int lang, Class<?> cls) {
        // An out-of-range id is replaced by 0, and that 0 is what gets stored.
        if (lang >= 0 && lang < LANGUAGE_FILES.length) {
            this.languagePref.setValue(lang);
        } else {
            lang = 0;
            this.languagePref.setValue(lang);
        }

        Map<String, String> map = readProperties(LANGUAGE_FILES[lang]);

        try {
            Iterator it = map.entrySet().iterator();

            while(it.hasNext()) {
                Map.Entry<String, String> entry = (Map.Entry)it.next();
                this.setField(cls, entry.getKey(), entry.getValue());
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.trace("I18n", new Object[]{"应用语言失败! Exception:", e.getMessage()});
        }

    }

    private void loadDefaults() {
        this.translations.putAll(readProperties(LANGUAGE_FILES[0]));
    }

    /**
     * Turns every literal backslash-n pair into a real line break, so "a\nb" as written in the
     * file becomes two lines.
     */
    private Object toNewlines(String value) {
        while(value.contains("\\n")) {
            value = value.replace("\\n", "\n");
        }

        return value;
    }

    private static Class<?> findInnerClass(Class<?> fullClass, String simpleName) {
        Class<?>[] classes = fullClass.getDeclaredClasses();
        if (classes.length < 1) {
            return null;
        } else {
            // Matches by simple name only, and the first match wins.
            for (Class<?> cls : classes) {
                if (cls.getSimpleName().equals(simpleName)) {
                    return cls;
                }
            }

            return null;
        }
    }

    private static Localization getInstance() {
        if (instance == null) {
            instance = new Localization();
        }

        return instance;
    }

    public static void init() {
        getInstance();
    }

    /**
     * Returns an empty map when the file does not exist. On a read error, the entries read so far
     * are kept and returned.
     */
    private static Map<String, String> readProperties(String asset) {
        FileHandle file = TextureCache.resolveFile(asset);
        HashMap<String, String> out = new HashMap<>();
        if (file.exists()) {
            try {
                BufferedReader reader = file.reader(1024, "UTF-8");

                String line;
                try {
                    while((line = reader.readLine()) != null) {
                        int i = line.indexOf('=');
                        // Splits on the first '=', so "a=b=c" gives key "a" and value "b=c". Lines
                        // without '=', or starting with it, are skipped, and neither side is
                        // trimmed.
                        if (i > 0) {
                            out.put(line.substring(0, i), line.substring(i + 1));
                        }
                    }

                    StreamUtils.closeQuietly(reader);
                } catch (Throwable t) {
                    try {
                        reader.close();
                    } catch (Throwable suppressed) {
                        t.addSuppressed(suppressed);
                    }

                    throw t;
                }

                reader.close();
            } catch (Exception e) {
                e.printStackTrace();
                Log.trace("I18n", new Object[]{"读取语言配置[", asset, "]失败! - ", e.getMessage()});
            }
        }

        return out;
    }
}
