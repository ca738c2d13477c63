package app.reflect;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

/**
 * A constructor that can create new instances.
 */
public final class ReflectiveConstructor {

    private final Constructor constructor;

    /**
     * Create a new reflective constructor from a JDK constructor.
     * @param constructor the JDK constructor
     */
    ReflectiveConstructor(Constructor constructor) {
        // This constructor is package-private, so only code in app.reflect can wrap a JDK
        // constructor.
        this.constructor = constructor;
    }

    /**
     * Get the class that declared the constructor.
     * @return the class that declared the constructor
     */
    public Class getDeclaringClass() {
        return this.constructor.getDeclaringClass();
    }

    /**
     * Create a new instance of the declaring class, invoking the constructor.
     * @param args the argument. Primitives are passed in with autoboxing.
     * @return the new instance of the declaring class
     * @throws ReflectionException if anything goes wrong
     */
    public Object newInstance(Object... args) throws ReflectionException {
        try {
            // The varargs array is passed as the argument list, so primitive parameters must
            // arrive boxed.
            return this.constructor.newInstance(args);
        } catch (IllegalArgumentException e) {
            throw new ReflectionException(
                    "Illegal argument(s) supplied to constructor for class: " + getDeclaringClass().getName(),
                    e);
        } catch (InstantiationException e) {
            // Thrown when the declaring class is abstract and cannot be instantiated.
            throw new ReflectionException(
                    "Could not instantiate instance of class: " + getDeclaringClass().getName(),
                    e);
        } catch (IllegalAccessException e) {
            // Non-public constructors fail here unless setAccessible(true) was called first.
            throw new ReflectionException(
                    "Could not instantiate instance of class: " + getDeclaringClass().getName(),
                    e);
        } catch (InvocationTargetException e) {
            // The constructor body itself threw, and its exception is reachable through the
            // cause's getCause().
            throw new ReflectionException(
                    "Exception occurred in constructor for class: " + getDeclaringClass().getName(),
                    e);
        }
    }

    /**
     * See {@code AccessibleObject#setAccessible(boolean)}.
     * @param flag flag indicating if the constructor should be accessible
     */
    public void setAccessible(boolean flag) {
        this.constructor.setAccessible(flag);
    }

}
