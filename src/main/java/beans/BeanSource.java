/*
 * Builds a bean context from the configuration classes given to the constructor, keyed by bean
 * name. All definitions are collected first, then eager singletons are created in definition
 * order. create resolves each named dependency through getBean before instantiating and caches
 * singletons, so each is built once. getBean by type returns the first definition whose class
 * matches.
 */
package beans;

import bean.BeanFactory;
import container.BeanContainer;
import inject.BeanDefinition;
import inject.LoadingStrategy;
import inject.ScopeType;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A bean context built from configuration classes: each class (and each of its {@code @Component}
 * methods) that is a bean gets a definition; eager singletons are created at once, their named
 * dependencies first, and the rest on first request.
 */
public class BeanSource implements beans.BeanFactory, BeanContainer {
    /**
     * LinkedHashMap keeps scan order, which sets both the eager-creation order and the match that
     * getBean by type picks; a later definition with the same name replaces the earlier one.
     */
    private final Map<String, BeanDefinition> definitions = new LinkedHashMap<>();
    private final Map<String, Object> singletons = new HashMap<>();

    public BeanSource(Class<?>... configClasses) {
        for (Class<?> c : configClasses) {
            for (BeanDefinition definition : BeanFactory.scanBeans(c)) {
                definitions.put(definition.getName(), definition);
            }
        }
        for (BeanDefinition definition : definitions.values()) {
            if (definition.getScope() == ScopeType.SINGLETON && definition.getLoading() == LoadingStrategy.EAGER) {
                create(definition);
            }
        }
    }

    private Object create(BeanDefinition definition) {
        // Non-singletons skip this cache, so each request builds a new instance.
        if (definition.getScope() == ScopeType.SINGLETON && singletons.containsKey(definition.getName())) {
            return singletons.get(definition.getName());
        }
        // Dependencies are only created here, not passed on; an unknown name yields null and is
        // not reported.
        for (String dependency : definition.getDependencies()) {
            getBean(dependency, Object.class);
        }
        Object bean = BeanFactory.instantiate(definition, this);
        if (definition.getScope() == ScopeType.SINGLETON) {
            singletons.put(definition.getName(), bean);
        }
        return bean;
    }

    @Override
    public <T> T getBean(Class<T> type) {
        for (BeanDefinition definition : definitions.values()) {
            if (type.isAssignableFrom(definition.getBeanClass())) {
                return type.cast(create(definition));
            }
        }
        return null;
    }

    @Override
    public <T> T getBean(String name, Class<T> type) {
        BeanDefinition definition = definitions.get(name);
        return definition == null ? null : type.cast(create(definition));
    }
}
