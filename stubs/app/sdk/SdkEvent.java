package app.sdk;

/** Stands in for the event SDK's event type (SdkInitializer's settings are keyed by it). */
public interface SdkEvent {
}
