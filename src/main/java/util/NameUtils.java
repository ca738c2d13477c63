package util;

public class NameUtils {
    /** The bean name of a simple class name: its first letter in lower case ("LogService" -> "logService"). */
    public static String toBeanName(String simpleName) {
        if (simpleName == null || simpleName.isEmpty()) return simpleName;
        return Character.toLowerCase(simpleName.charAt(0)) + simpleName.substring(1);
    }
}
