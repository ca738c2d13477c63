package app.facebook;

/**
 * The Facebook client that FacebookClientFactory builds and FacebookClientHolder keeps; it
 * declares nothing to implement.
 */
public interface FacebookClient {
}
