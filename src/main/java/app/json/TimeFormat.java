package app.json;

/**
 * Formats a span of milliseconds for the countdown labels: "HH:MM:SS", e.g. 3723000 gives
 * "01:02:03". Hours go past 24; a span below zero shows as "00:00:00".
 */
public class TimeFormat {
    public static String format(long millis) {
        long seconds = Math.max(0L, millis) / 1000L;
        return String.format("%02d:%02d:%02d", seconds / 3600L, seconds / 60L % 60L, seconds % 60L);
    }
}
