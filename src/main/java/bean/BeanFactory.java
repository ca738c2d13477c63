/*
 * Turns annotated classes and methods into BeanDefinition records and creates bean objects from
 * them. scanBeans produces one definition for a class carrying @Component, plus one for each
 * public method carrying it. Name, scope, loading strategy and dependency names come from optional
 * annotations. instantiate builds an object with the class's public no-argument constructor or,
 * for a method definition, by invoking the factory method on the container bean named by the
 * definition's qualifier, which the container must be able to supply.
 */
package bean;

import container.BeanContainer;
import inject.BeanDefinition;
import inject.Component;
import inject.LoadingStrategy;
import inject.ScopeType;
import util.NameUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Bean是一个见名知意的代词，后续的类似归类
 * - Bean --> 将某个实体类视为特殊的类来对待
 * - Object --> 对象，
 * - Instance --> 实例，
 */
public class BeanFactory {

    /**
     * 从{@link BeanDefinition}实例化一个bean对象
     */
    public static Object instantiate(BeanDefinition definition, BeanContainer beanFactory) {
        // A null factory method marks a class-level definition, while method-level definitions
        // carry the Method that produces the bean.
        Method factoryMethod = definition.getFactoryMethod();
        if (factoryMethod == null) {
            Class<?> beanClass = definition.getBeanClass();
            try {
                // Only a public no-argument constructor works; any other shape ends in
                // NoSuchMethodException, which is wrapped in a RuntimeException like the other
                // reflection failures.
                return beanClass.getConstructor().newInstance();
            } catch (InstantiationException | IllegalAccessException | InvocationTargetException |
                     NoSuchMethodException e) {
                throw new RuntimeException("Create bean failed.", e);
            }
        }
        // 工厂方法在其所属类的Bean上调用
        Object factoryBeanInstance = beanFactory.getBean(
                definition.getQualifier(), Object.class);
        try {
            // The factory method is invoked with no arguments, so bean methods must take none. An
            // exception thrown inside it arrives as InvocationTargetException and is rethrown
            // wrapped.
            return factoryMethod.invoke(factoryBeanInstance);
        } catch (IllegalAccessException | InvocationTargetException e) {
            throw new RuntimeException("Create bean failed.", e);
        }
    }

    /**
     * 扫描类中的成员，返回其Bean定义列表
     * @param beanClass 要扫描的类
     */
    public static List<BeanDefinition> scanBeans(Class<?> beanClass) {
        // A null class yields an immutable empty list. Otherwise the class's own definition, if
        // any, comes first, followed by its method definitions.
        if (beanClass == null) return Collections.emptyList();
        List<BeanDefinition> list = new ArrayList<>();
        BeanDefinition classBean = ClassBeanScanner.buildClassBean(beanClass);
        if (classBean != null) {
            list.add(classBean);
        }
        // Method beans are collected even when the class itself lacks @Component; resolveName then
        // returns null for their owner name.
        list.addAll(MethodBeanScanner.collectMethodBeans(beanClass));
        return list;
    }

    /**
     * 由类名生成其在Bean上下文中的名称
     */
    public static String beanNameOf(Class<?> beanClass) {
        String simpleName = beanClass.getSimpleName();
        // Only the simple name is passed, so the package plays no part in the default bean name.
        return NameUtils.toBeanName(simpleName);
    }

    /**
     * 扫描所有类定义Bean
     */
    public static class ClassBeanScanner {

        private static BeanDefinition buildClassBean(Class<?> beanClass) {
            if (!isBean(beanClass)) {
                return null;
            }
            return new BeanDefinition(
                    resolveName(beanClass),
                    beanClass,
                    readScope(beanClass),
                    readLoadingStrategy(beanClass),
                    Arrays.asList(readDependencies(beanClass))
            );
        }

        public static String resolveName(Class<?> beanClass) {
            Component annotation = beanClass.getAnnotation(Component.class);
            if (annotation == null) return null;
            String name = annotation.name();
            if (name.isEmpty()) {
                name = beanNameOf(beanClass);
            }
            return name;
        }

        private static String[] readDependencies(Class<?> beanClass) {
            if (!beanClass.isAnnotationPresent(Component.Dependencies.class))
                return new String[0];
            Component.Dependencies annotation = beanClass.getAnnotation(Component.Dependencies.class);
            return annotation.dependencies();
        }

        /**
         * Without the annotation, loading defaults to EAGER, just as readScope defaults to
         * SINGLETON.
         */
        private static LoadingStrategy readLoadingStrategy(Class<?> beanClass) {
            if (!beanClass.isAnnotationPresent(Component.Loading.class))
                return LoadingStrategy.EAGER;
            Component.Loading annotation = beanClass.getAnnotation(Component.Loading.class);
            return annotation.loadingStrategy();
        }

        private static ScopeType readScope(Class<?> beanClass) {
            if (!beanClass.isAnnotationPresent(Component.Scope.class))
                return ScopeType.SINGLETON;
            Component.Scope annotation = beanClass.getAnnotation(Component.Scope.class);
            return annotation.scopeType();
        }

        private static boolean isBean(Class<?> beanClass) {
            return beanClass.isAnnotationPresent(Component.class);
        }
    }

    /**
     * 扫描所有方法定义Bean
     */
    public static class MethodBeanScanner {

        /**
         * 收集所有标记为{@link inject.Component}注解的方法的Bean定义
         */
        private static List<BeanDefinition> collectMethodBeans(Class<?> beanClass) {
            List<BeanDefinition> list = new ArrayList<>();
            // getMethods returns only public methods, including inherited ones, so a @Component
            // method in a superclass is collected again for each scanned subclass.
            Method[] methods = beanClass.getMethods();
            for (Method method : methods) {
                if (isBean(method)) {
                    Class<?> returnType = method.getReturnType();
                    // A void bean method is reported on standard error and skipped, and the rest
                    // of the scan continues.
                    if (returnType == void.class) {
                        System.err.println("The return value of a bean method cannot be void.");
                        continue;
                    }
                    list.add(new BeanDefinition(
                                    resolveMethodName(method),
                                    // 所属类的Bean名称
                                    ClassBeanScanner.resolveName(beanClass),
                                    method,
                                    // Bean的类，即返回值
                                    returnType,
                                    readScope(method),
                                    readLoadingStrategy(method),
                                    Arrays.asList(readDependencies(method))
                            )
                    );
                }
            }
            return list;
        }

        public static String resolveMethodName(Method method) {
            Component annotation = method.getAnnotation(Component.class);
            // Within this class it is reached only after isBean, so the annotation is present. An
            // empty name falls back to the Java method name, e.g. a method createClient() yields
            // the bean name "createClient".
            String name = annotation.name();
            if (name.isEmpty()) {
                name = method.getName();
            }
            return name;
        }

        private static String[] readDependencies(Method method) {
            if (!method.isAnnotationPresent(Component.Dependencies.class))
                return new String[0];
            Component.Dependencies annotation = method.getAnnotation(Component.Dependencies.class);
            return annotation.dependencies();
        }

        private static LoadingStrategy readLoadingStrategy(Method method) {
            if (!method.isAnnotationPresent(Component.Loading.class))
                return LoadingStrategy.EAGER;
            Component.Loading annotation = method.getAnnotation(Component.Loading.class);
            return annotation.loadingStrategy();
        }

        private static ScopeType readScope(Method method) {
            if (!method.isAnnotationPresent(Component.Scope.class))
                return ScopeType.SINGLETON;
            Component.Scope annotation = method.getAnnotation(Component.Scope.class);
            return annotation.scopeType();
        }

        private static boolean isBean(Method method) {
            return method.isAnnotationPresent(Component.class);
        }
    }

}
