/*
 * Builds one static bean factory from the configuration classes given to init and returns beans by
 * type from getBean. init must run first: getBean throws NullPointerException when init has not
 * run, and also when the factory returns null for the type. A second init only logs a trace and
 * keeps the first factory, so its config classes are ignored.
 */
package app.leaderboard;

import app.util2.Log;

import inject.BeanFactoryHolder;

import beans.BeanSource;

/**
 * 一个简单的静态持有类，用于存储和访问{@link BeanFactoryHolder}。
 */
public class ApplicationBeanContextHolder {

    /**
     * 持有bean上下文的实例
     */
    private static BeanFactoryHolder beanContext;

    private static boolean initialized;

    /**
     * 从bean上下文中检索指定类型的bean。
     *
     * @param beanClass 要检索的bean的类型。
     * @return 指定类型的bean实例。
     */
    public static <T> T getBean(Class<T> beanClass) {
        if (!initialized) {
            throw new NullPointerException("Please perform the initialization first.");
        }
        T bean = beanContext.getFactory().getBean(beanClass);
        if (bean == null) {
            throw new NullPointerException("Bean not exist, type=" + beanClass);
        }
        return bean;
    }

    public static void init(Class<?>... configClass) {
        if (initialized) {
            Log.trace("ApplicationBeanContextHolder", "Initialization can only be performed once.");
            return;
        }
        beanContext = new BeanFactoryHolder(new BeanSource(configClass));
        initialized = true;
    }
}
