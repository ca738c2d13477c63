/*
 * Contract for the analytics destination. GameEvents builds property maps and hands them to one
 * implementation of these methods.
 */
package analytics2;

import java.util.Date;
import java.util.HashMap;

public interface AnalyticsSink {
    void logOnce(HashMap<String, Object> properties);

    void logUpdate(HashMap<String, Object> properties);

    Double timeZoneOffset(long timestamp);

    void logEvent(String eventName, HashMap<String, Object> properties);

    void setTag(String tag);

    String formatDate(Date date);
}
