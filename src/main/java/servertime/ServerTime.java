/*
 * Estimates server time by adding the time elapsed on a pluggable clock to the last server date
 * parsed by sync. setSource must run before now or sync, since both read the source.
 */
package servertime;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ServerTime {
    private static long baseline;
    private static long offset;
    private static TimeSource source;

    /**
     * Before any sync, offset and baseline are 0, so this returns the raw source reading; after a
     * sync that parsed T ms while the source read B, a later reading R gives T + (R - B).
     */
    public static long now() {
        return offset + source.readMillis() - baseline;
    }

    public static void setSource(TimeSource s) {
        source = s;
    }

    public static boolean isSynced() {
        return offset != 0L;
    }

    public static void sync(String dateStr) {
        // Null or empty input leaves the state unchanged; an unparsable string surfaces as a
        // RuntimeException before offset or baseline is assigned.
        if (dateStr == null || dateStr.length() == 0) return;

        // RFC 1123 格式的日期字符串
        DateFormat df = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.ENGLISH);
        try {
            Date parsed = df.parse(dateStr);
            offset = parsed.getTime();
            baseline = source.readMillis();
        } catch (ParseException e) {
            throw new RuntimeException(e);
        }
    }
}
