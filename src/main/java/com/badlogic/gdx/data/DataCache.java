package com.badlogic.gdx.data;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

import java.util.Map;

public class DataCache implements Preferences {
    public static Map<String, Preferences> cache;

    /**
     * cache must be assigned before the first call. A null result counts as a miss, so that name
     * is resolved again on every call.
     */
    public static Preferences resolve(String name) {
        Preferences cached = cache.get(name);
        if (cached == null) {
            cached = Gdx.a.k(name);
            cache.put(name, cached);
        }
        return cached;
    }
}
