package container;

/**
 * Hands out the beans of a bean context by name (factory-method beans find their owner this way).
 */
public interface BeanContainer {
    <T> T getBean(String name, Class<T> type);
}
