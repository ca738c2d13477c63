package beans;

/**
 * Hands out the beans of a bean context by type.
 */
public interface BeanFactory {
    /** The bean of the given type, or null when the context has none. */
    <T> T getBean(Class<T> type);
}
