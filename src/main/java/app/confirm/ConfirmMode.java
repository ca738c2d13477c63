package app.confirm;

/**
 * How a purchase is confirmed before it is granted: URLConfirm asks the order-check server (the
 * PayVerifier given to the BillingDialog).
 */
public enum ConfirmMode {
    URLConfirm
}
