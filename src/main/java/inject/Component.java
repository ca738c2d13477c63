/*
 * Annotations kept at runtime, so reflection can read them from types and methods. They carry a
 * component name, scope, loading strategy and dependency names.
 */
package inject;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.METHOD})
public @interface Component {
    // An empty string is the value when no name is given.
    String name() default "";
    
    @Retention(RetentionPolicy.RUNTIME)
    @Target({ElementType.TYPE, ElementType.METHOD})
    @interface Scope {
        ScopeType scopeType();

    }

    @Retention(RetentionPolicy.RUNTIME)
    @Target({ElementType.TYPE, ElementType.METHOD})
    @interface Loading {
        LoadingStrategy loadingStrategy();

    }

    @Retention(RetentionPolicy.RUNTIME)
    @Target({ElementType.TYPE, ElementType.METHOD})
    @interface Dependencies {
        // Dependencies are referred to by name, as plain strings.
        String[] dependencies();

    }
}
