package callback;

/**
 * Hands back a value each time it is called.
 */
public interface ValueSupplier<T> {
    T call();
}
