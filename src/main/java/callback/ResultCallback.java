package callback;

/**
 * A callback handed a result in two parts, e.g. an order id and its receipt.
 */
public interface ResultCallback<A, B> {
    void onResult(A first, B second);
}
