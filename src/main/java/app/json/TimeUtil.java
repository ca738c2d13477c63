package app.json;

/**
 * The current time of the device clock, in milliseconds since the epoch. Timestamps kept in the
 * preferences (claims, cooldowns, login days) are taken from here.
 */
public class TimeUtil {
    public static long now() {
        return System.currentTimeMillis();
    }
}
