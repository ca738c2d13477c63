/*
 * Single-method test that decides whether an SdkEvent is accepted.
 */
package app.sdk;

public interface EventFilter {
    boolean accept(SdkEvent event);
}
