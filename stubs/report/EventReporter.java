package report;

import java.util.Map;

/** Stands in for the SDK's event reporter; reports go nowhere. */
public class EventReporter {
    private static final EventReporter instance = new EventReporter();

    public static EventReporter getInstance() {
        return instance;
    }

    public void report(String event, Map params) {
    }
}
