/*
 * Describes one injectable bean: its name, optional qualifier, class or factory method, scope,
 * loading strategy and the names of the beans it depends on. There are no setters, so every value
 * is fixed when the object is constructed and read back through the getters.
 */
package inject;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.List;

public class BeanDefinition {
    private String name;
    private String qualifier;
    private Class<?> beanClass;
    private Method factoryMethod;
    /**
     * These SINGLETON, EAGER and empty-list initial values are overwritten by both constructors,
     * even when a constructor passes null, so they never survive construction.
     */
    private ScopeType scope = ScopeType.SINGLETON;
    private LoadingStrategy loading = LoadingStrategy.EAGER;
    private List<String> dependencies = Collections.EMPTY_LIST;

    /**
     * Full form for beans produced by a factory method; it is the only constructor that sets
     * qualifier and factoryMethod.
     */
    public BeanDefinition(String name, String qualifier, Method factoryMethod, Class<?> beanClass, ScopeType scope, LoadingStrategy loading, List<String> dependencies) {
        this.name = name;
        this.qualifier = qualifier;
        this.factoryMethod = factoryMethod;
        this.beanClass = beanClass;
        this.scope = scope;
        this.loading = loading;
        this.dependencies = dependencies;
    }

    /**
     * Returns the stored list itself, so a change made through it affects this definition.
     */
    public List<String> getDependencies() {
        return this.dependencies;
    }

    public LoadingStrategy getLoading() {
        return this.loading;
    }

    public Method getFactoryMethod() {
        return this.factoryMethod;
    }

    public String getName() {
        return this.name;
    }

    public String getQualifier() {
        return this.qualifier;
    }

    public ScopeType getScope() {
        return this.scope;
    }

    public Class<?> getBeanClass() {
        return this.beanClass;
    }

    /**
     * Class-based form; qualifier and factoryMethod stay null, so their getters return null for
     * beans built this way.
     */
    public BeanDefinition(String name, Class<?> beanClass, ScopeType scope, LoadingStrategy loading, List<String> dependencies) {
        this.name = name;
        this.beanClass = beanClass;
        this.scope = scope;
        this.loading = loading;
        this.dependencies = dependencies;
    }
}
