/*
 * Map lookup with a default.
 */
package util;

import java.util.Map;

public class MapUtil {
    /**
     * Returns orElse both when key is absent and when it maps to null, so a stored null never
     * comes back.
     */
    public static <K, V> V getOrFallback(Map<K, V> m, K key, V orElse) {
        if (m.containsKey(key)) {
            V value = m.get(key);
            if (value != null) return value;
        }
        return orElse;
    }
}
