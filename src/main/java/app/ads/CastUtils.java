/*
 * Provides checked list access in which a null entry matches any class; listAt falls back to a new
 * empty list for a missing or non-List entry.
 */
package app.ads;

import com.ironsource.adqualitysdk.sdk.StringFog;

import java.util.ArrayList;
import java.util.List;

public abstract class CastUtils {

  /**
   * Returns true for null or for any object whose class is cls or a subtype; an index past the end
   * throws from list.get.
   */
  public static boolean isInstanceAt(List list, int index, Class cls) {
    Object obj = list.get(index);
    return obj == null || cls.isAssignableFrom(obj.getClass());
  }

  public static Object castAt(List list, int index, Class cls) {
    Object obj = list.get(index);
    if (obj == null || cls.isAssignableFrom(obj.getClass())) {
      return obj;
    }
    throw new ClassCastException(
        StringFog.decrypt("", "")
            + obj.getClass().getName()
            + StringFog.decrypt("", "")
            + cls.getName());
  }

  /**
   * For a list of size 2, index 2 returns the empty fallback, while a null entry at index 0 passes
   * both checks and returns null.
   */
  public static List listAt(List list, int index) {
    ArrayList fallback = new ArrayList();
    if (list.size() > index && isInstanceAt(list, index, List.class)) {
      return (List) castAt(list, index, List.class);
    }
    return fallback;
  }
}
