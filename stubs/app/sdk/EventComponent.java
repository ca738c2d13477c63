package app.sdk;

/** Stands in for the event SDK's component of one event type (SdkInitializer registers it by name). */
public interface EventComponent<T extends SdkEvent> {
    String getName();
}
