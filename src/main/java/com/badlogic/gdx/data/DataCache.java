package com.badlogic.gdx.data;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

import java.util.HashMap;
import java.util.Map;

public class DataCache {
    public static Map<String, Preferences> cache = new HashMap<>();

    /**
     * A null result counts as a miss, so that name is resolved again on every call.
     */
    public static Preferences resolve(String name) {
        Preferences cached = cache.get(name);
        if (cached == null) {
            cached = Gdx.app.getPreferences(name);
            cache.put(name, cached);
        }
        return cached;
    }
}
