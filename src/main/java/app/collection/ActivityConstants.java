/*
 * Holds one shared constant: two hours in milliseconds, which is 7,200,000.
 */
package app.collection;

import java.util.concurrent.TimeUnit;

public class ActivityConstants {
    public static final long TWO_HOURS_MILLIS = TimeUnit.HOURS.toMillis(2);
}
