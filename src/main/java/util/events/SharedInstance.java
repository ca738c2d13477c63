/*
 * Holds an eagerly created SharedInstance in the public static INSTANCE field and declares nothing
 * else.
 */
package util.events;

/**
 * 简单的单例
 */
public class SharedInstance {
    public static final SharedInstance INSTANCE = new SharedInstance();
}
