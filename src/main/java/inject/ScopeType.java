/*
 * The two bean lifetimes; BeanDefinition's field initializer uses SINGLETON.
 */
package inject;

public enum ScopeType {
    SINGLETON,
    PROTOTYPE
}
