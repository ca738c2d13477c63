package app.reflect;

import java.lang.reflect.Array;

/**
 * Array-related reflection utilities.
 */
public final class ArrayUtils {

    /**
     * Create a new instance of an array.
     * @param clazz the element type
     * @param length the array length
     * @return the new instance
     */
    public static Object newArray(Class clazz, int length) {
        // A negative length throws NegativeArraySizeException, and a primitive class such as
        // int.class gives a primitive array.
        return Array.newInstance(clazz, length);
    }

    /**
     * Set an element within an array.
     * @param array the array
     * @param index the index
     * @param value the value to insert at that index
     */
    public static void setElement(Object array, int index, Object value) {
        // Array.set unboxes the value for primitive arrays and throws when the index or the value
        // type does not fit.
        Array.set(array, index, value);
    }
}
