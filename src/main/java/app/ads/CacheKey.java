/*
 * Value key built from a class, a tag string and an argument list, with equals and hashCode both
 * defined over all three so it can key hash maps.
 */
package app.ads;

import com.ironsource.adqualitysdk.sdk.StringFog;

import java.util.ArrayList;

public final class CacheKey {

    public final Class keyClass;
    public final String tag;
    public final ArrayList args;

    public CacheKey(Object key, String tag, ArrayList args) {
        // A Class argument is used as is; any other object contributes its runtime class, so two
        // instances of one type give equal keys. A null key throws on getClass.
        if (key instanceof Class) {
            keyClass = (Class) key;
        } else {
            keyClass = key.getClass();
        }
        this.tag = tag;
        this.args = args;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        CacheKey that = (CacheKey)obj;

        if (!keyClass.equals(that.keyClass)) {
            return false;
        }

        if (!tag.equals(that.tag)) {
            return false;
        }

        // Args compare by list equality, element by element, so keys whose arguments are equal and
        // in the same order match.
        return args.equals(that.args);
    }

    @Override
    public int hashCode() {
        int result = keyClass.hashCode();
        // Standard 31-multiplier combination; it uses the same three fields as equals, so equal
        // keys always hash alike.
        result = 31 * result + tag.hashCode();
        result = 31 * result + args.hashCode();
        return result;
    }

    @Override
    public String toString() {
        StringBuilder result = new StringBuilder(StringFog.decrypt("", ""));
        result.append(StringFog.decrypt("", ""));
        result.append(keyClass);
        result.append(StringFog.decrypt("", ""));
        result.append(tag);
        result.append('\'');
        result.append(StringFog.decrypt("", ""));
        result.append(args);
        result.append('}');
        return result.toString();
    }
}
