package app.hook;

/**
 * Receives the values and messages reported through ReporterHolder.
 */
public interface Reporter {
    void reportValue(double value, String name);

    void reportMessage(String message);
}
