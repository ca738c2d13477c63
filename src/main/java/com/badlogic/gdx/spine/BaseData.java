/*
 * Base class for named data: the name must not be null and never changes after construction, and
 * toString returns it.
 */
package com.badlogic.gdx.spine;

public abstract class BaseData {
    final String name;

    int order;
    boolean skinRequired;

    public BaseData(String name) {
        super();
        if (name == null) throw new IllegalArgumentException("name cannot be null.");
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
