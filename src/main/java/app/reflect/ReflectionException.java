package app.reflect;

/**
 * A reflection exception.
 */
public class ReflectionException extends Exception {

    /**
     * Create a new exception.
     */
    public ReflectionException() {
    }

    /**
     * Create a new exception with the given message.
     * @param message the message
     */
    public ReflectionException(String message) {
        super(message);
    }

    /**
     * Create a new exception with the given underlying cause.
     * @param cause the cause
     */
    public ReflectionException(Throwable cause) {
        // Throwable takes the message from cause.toString() when the cause is non-null.
        super(cause);
    }

    /**
     * Create a new exception with the given message and cause.
     * @param message the message
     * @param cause the cause
     */
    public ReflectionException(String message, Throwable cause) {
        // ReflectiveConstructor uses this form so the original JDK exception stays attached as the
        // cause.
        super(message, cause);
    }
}
