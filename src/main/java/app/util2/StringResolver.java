package app.util2;

/**
 * Resolves the strings the code keeps hidden. Nothing is decoded here: it hands back what it is
 * given.
 */
public class StringResolver {
    public static String resolve(String s) {
        return s;
    }
}
