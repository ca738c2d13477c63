package app.callback;

/**
 * Told when a purchase went through, with the order id and the product id.
 */
public interface PurchaseCallback<A, B> {
    void onSuccess(A orderId, B productId);
}
