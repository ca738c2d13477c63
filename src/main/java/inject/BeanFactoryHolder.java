/*
 * Wraps a BeanFactory and rejects null with IllegalArgumentException at construction, so
 * getFactory never returns null.
 */
package inject;

import beans.BeanFactory;

public class BeanFactoryHolder {
    private final BeanFactory factory;

    public BeanFactoryHolder(BeanFactory factory) {
        if (factory == null) {
            throw new IllegalArgumentException("Bean factory can't be null.");
        }
        this.factory = factory;
    }

    public BeanFactory getFactory() {
        return this.factory;
    }
}
