package com.badlogic.gdx.data;

import com.badlogic.gdx.j_2;
import com.badlogic.gdx.w_2;

import java.util.Map;

public class DataCache implements w_2 {
    public static Map<String, w_2> cache;

    /**
     * cache must be assigned before the first call. A null result counts as a miss, so that name
     * is resolved again on every call.
     */
    public static w_2 resolve(String name) {
        w_2 cached = cache.get(name);
        if (cached == null) {
            cached = j_2.a.k(name);
            cache.put(name, cached);
        }
        return cached;
    }
}
