/*
 * Unchecked exception whose constructors each pass their arguments straight to the matching
 * RuntimeException constructor, so it needs no throws clause.
 */
package app.exception;

public class SdkException extends RuntimeException {
    public SdkException() {
        super();
    }

    public SdkException(String message) {
        super(message);
    }

    public SdkException(String message, Throwable cause) {
        super(message, cause);
    }

    public SdkException(Throwable cause) {
        super(cause);
    }

    public SdkException(String message, Throwable cause,
                           boolean enableSuppression,
                           boolean writableStackTrace) {
        // Lets callers turn off suppression or stack-trace capture.
        super(message, cause, enableSuppression, writableStackTrace);
    }
}
