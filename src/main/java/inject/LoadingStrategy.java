/*
 * The two choices for when a bean is created; BeanDefinition's field initializer uses EAGER.
 */
package inject;

public enum LoadingStrategy {
    LAZY,
    EAGER
}
