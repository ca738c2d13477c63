/*
 * Collects methods of a class by reflection and keeps those that meet every condition of a
 * MethodFilter. The candidates are either the class's own declared methods or, when superclasses
 * are included, its declared and public methods plus those of its ancestors up to a depth limit,
 * with duplicates removed in first-seen order. Each candidate is checked against modifiers, return
 * type and parameters, and the first skipCount matches are dropped before the rest are returned.
 */
package app.ads;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;

public abstract class MethodFinder {

    /**
     * Finds methods that match a {@link MethodFilter}.
     *
     * @param clazz  {@link Class} to search
     * @param filter {@link MethodFilter} that defines the conditions of what to find
     * @return {@link java.util.ArrayList} of {@link Method}s that match
     * {@link MethodFilter}
     */
    public static ArrayList<Method> findMethods(Class<?> clazz, MethodFilter filter) {

        ArrayList<Method> finderList = new ArrayList<>();
        List<Method> allMethods;

        // Number of matching methods to skip before collecting
        int superNum = filter.skipCount;

        // With includeSuperclasses false, a null clazz throws NullPointerException at
        // getDeclaredMethods; with it true, a null clazz yields an empty list.
        if (filter.includeSuperclasses) {
            int recursionDepth = filter.superclassDepth;
            Method[] preMethods = new Method[0];

            if (clazz != null) {
                Method[] dec_methods = clazz.getDeclaredMethods();
                Method[] methods = clazz.getMethods();
                String tag = ReflectionConstants.TAG;

                // Declared methods come first, then public ones including inherited ones, so a
                // public method declared in clazz appears twice until the LinkedHashSet merges it.
                Method[] dec_methods_full = new Method[dec_methods.length + methods.length];
                System.arraycopy(dec_methods, 0, dec_methods_full, 0, dec_methods.length);
                System.arraycopy(methods, 0, dec_methods_full, dec_methods.length, methods.length);

                int count = 0;
                if (filter.includeSuperclasses) {
                    Class<?> iterateClass = clazz.getSuperclass();

                    // A depth of -1, or any negative value, means no limit, since count starts at
                    // 0 and only rises; the walk then stops after Object. Depth 0 adds nothing;
                    // depth 1 on a class extending Object adds only the methods of Object.
                    while (iterateClass != null
                        && ((recursionDepth == -1)
                        || count != recursionDepth)) {

                        Method[] iter_dec_methods = iterateClass.getDeclaredMethods();
                        // Each level grows the arrays by copying: the ancestor's declared methods
                        // are appended first, then its public ones, so the order runs from the
                        // class up through each ancestor in turn.
                        dec_methods = new Method[dec_methods_full.length + iter_dec_methods.length];
                        System.arraycopy(dec_methods_full, 0, dec_methods, 0, dec_methods_full.length);
                        System.arraycopy(iter_dec_methods, 0, dec_methods, dec_methods_full.length, iter_dec_methods.length);

                        Method[] iter_public_methods = iterateClass.getMethods();
                        dec_methods_full = new Method[dec_methods.length + iter_public_methods.length];
                        System.arraycopy(dec_methods, 0, dec_methods_full, 0, dec_methods.length);
                        System.arraycopy(iter_public_methods, 0, dec_methods_full, dec_methods.length, iter_public_methods.length);

                        iterateClass = iterateClass.getSuperclass();
                        count++;
                    }
                }

                // Public methods come in again from getMethods() at each level: each is kept once.
                allMethods = new ArrayList<>(new LinkedHashSet<>(Arrays.asList(dec_methods_full)));
            } else {
                allMethods = Arrays.asList(preMethods);
            }
        } else {
            allMethods = Arrays.asList(clazz.getDeclaredMethods());
        }

        for (Method method : allMethods) {
            boolean match = true;

            // requiredModifiers is a bit mask of Modifier flags, and every bit must be set: e.g.
            // PUBLIC|STATIC (0x9) rejects a public instance method, since 0x1 & 0x9 = 0x1.
            if ((method.getModifiers() & filter.requiredModifiers) != filter.requiredModifiers) {
                match = false;
            } else if ((method.getModifiers() & filter.excludedModifiers) != 0) {
                match = false;
            } else if (filter.excludedReturnTypes.contains(method.getReturnType())) {
                match = false;
            } else if (filter.parameterCount != -1
                && method.getParameterTypes().length != filter.parameterCount) {
                match = false;
            } else {
                // Types must match position by position with equals, so a subtype parameter does
                // not match; a non-null empty list matches only methods with no arguments.
                if (filter.parameterTypes != null) {
                    if (filter.parameterTypes.size() != method.getParameterTypes().length) {
                        match = false;
                    } else {
                        for (int i = 0; i < filter.parameterTypes.size(); i++) {
                            if (!filter.parameterTypes.get(i).equals(method.getParameterTypes()[i])) {
                                match = false;
                                break;
                            }
                        }
                    }
                }
                if (match && filter.returnType != null) {
                    // exactReturnType demands the same class; otherwise any return type assignable
                    // to returnType passes, e.g. Object accepts String but not a primitive int.
                    if (filter.exactReturnType) {
                        if (!method.getReturnType().equals(filter.returnType)) {
                            match = false;
                        }
                    } else {
                        if (!filter.returnType.isAssignableFrom(method.getReturnType())) {
                            match = false;
                        }
                    }
                }
            }

            if (match) {
                // Skip the first matching methods before collecting
                if (superNum != 0) {
                    superNum--;
                } else {
                    finderList.add(method);
                }

            }
        }

        return finderList;
    }
}
