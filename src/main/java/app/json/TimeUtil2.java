package app.json;

import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;

import servertime.ServerTime;

/**
 * Day arithmetic on the local calendar and time text. now() is the server time once it is known
 * (isEnabled()), as the activities' end times are; before that the device clock, which the stored
 * TimeUtil.now() timestamps also use.
 */
public class TimeUtil2 {
    public static long now() {
        return ServerTime.isSynced() ? ServerTime.now() : System.currentTimeMillis();
    }

    /** Whether the server time is known (synced from a reply). */
    public static boolean isEnabled() {
        return ServerTime.isSynced();
    }

    public static boolean isSameDay(long time) {
        return isSameDay(time, now());
    }

    public static boolean isSameDay(long a, long b) {
        return day(a).equals(day(b));
    }

    public static boolean isNewDay(long time) {
        return !isSameDay(time);
    }

    public static boolean isDifferentDay(long a, long b) {
        return !isSameDay(a, b);
    }

    /** Milliseconds left until the next local midnight. */
    public static long getTimeUntilNextDay() {
        long now = now();
        return day(now).plusDays(1).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli() - now;
    }

    /** A timestamp as local date and time, for the logs. */
    public static String formatTime(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time));
    }

    /** A span of milliseconds as a countdown. */
    public static String formatDuration(long millis) {
        return TimeFormat.format(millis);
    }

    private static LocalDate day(long time) {
        return Instant.ofEpochMilli(time).atZone(ZoneId.systemDefault()).toLocalDate();
    }
}
