/*
 * Static console logger with three levels that writes one line per call to a replaceable
 * PrintStream, but only while enabled is set. trace, warn and error all go through log(), which
 * turns the tag into a string, applies the ignore list, regex filter and minimum level, then
 * prints a level marker, an optional time of day, an optional tag and the arguments. printStack
 * uses error() to report a single frame of the current stack. Every setting is a public static
 * field shared by all callers.
 */
package app.util2;

import java.io.PrintStream;
import java.lang.reflect.Array;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

public class Log {

    /**
     * Defaults to false, so nothing is logged until a caller sets it.
     */
    public static boolean enabled;
    public static boolean showName = true;
    public static boolean showTime = true;
    /**
     * Minimum level printed; e.g. level 1 drops trace but keeps warn and error.
     */
    public static int level = 0;
    /**
     * Tags that fully match this pattern are suppressed at every level.
     */
    public static Pattern filter = null;
    public static Set<String> allowedTags = null;
    public static final Set<String> ignoredTags = new HashSet<String>();
    public static PrintStream out = System.out;
    public static char argSeparator = ' ';
    public static char fieldSeparator = '|';

    private static final long DAY_MILLIS = TimeUnit.DAYS.toMillis(1);
    private static final long HOUR_MILLIS = TimeUnit.HOURS.toMillis(1);
    private static final long MINUTE_MILLIS = TimeUnit.MINUTES.toMillis(1);

    // levels: 0 = trace, 1 = warn, 2 = error
    private static void log(final int a_logLevel, Object a_tag, Object... a_args) {
        if (!enabled) return;
        String tag;
        // A Class tag uses its name, and any other object uses its runtime class name; e.g.
        // passing this from a widget logs that widget's class.
        if (a_tag == null) tag = "null";
        else if (a_tag instanceof CharSequence) tag = ((CharSequence)a_tag).toString();
        else if (a_tag instanceof Class) tag = ((Class<?>)a_tag).getName();
        else tag = a_tag.getClass().getName();

        // when present, the set collects every tag that is logged
        if (null != allowedTags && !allowedTags.contains(tag)) allowedTags.add(tag);
        // ignored tags only mute trace output
        if (!ignoredTags.isEmpty() && a_logLevel < 1 && ignoredTags.contains(tag)) return;
        // matches() needs the whole tag to fit the pattern, not only a part of it.
        if (null != filter && filter.matcher(tag).matches()) return;
        if (level > a_logLevel) return;

        switch (a_logLevel) {
            case 2: out.print("X"); break;
            case 1: out.print("!"); break;
            case 0: out.print("-"); break;
        }

        if (showTime) {
            out.print(timestamp());
            out.print(fieldSeparator);
        }
        if (showName) {
            out.print(tag);
            out.print(fieldSeparator);
        }

        // With no arguments the loop never runs, so the marker, time and tag print without a
        // newline and the next entry continues on that line.
        int length = a_args.length;
        for (int i = 0; i < length; i++) {
            printValue(out, a_args[i]);
            if (i < length - 1) {
                out.print(argSeparator);
            } else {
                out.println();
            }
        }
    }

    private static void printValue(PrintStream a_stream, Object a_object) {
        if (a_object == null) a_stream.print("null");
        else if (a_object.getClass().isArray()) {
            a_stream.print('[');
            for (int i = 0, length = Array.getLength(a_object); i < length; i++) {
                printValue(a_stream, Array.get(a_object, i));
                a_stream.print(',');
            }
            a_stream.print(']');
        }
        else a_stream.print(a_object);
    }

    public static void error(Object a_format, Object... a_args) {
        log(2, a_format, a_args);
    }

    public static void print(String a_string) {
        // Ignores enabled, level and out, and writes straight to System.out.
        System.out.println(a_string);
    }

    public static void printStack(int a_depth) {
        if (!enabled) return;
        // Frame 0 is printStack itself and 1 is its caller, so the depth of 2 passed by HttpUtil
        // reports the method that called fetchXml.
        StackTraceElement[] trace = new Exception().getStackTrace();
        if (trace.length > a_depth) {
            error("::Stack::", "\t=>at ", trace[a_depth]);
        }
        else {
            error("::Stack::", "\t=!out range of stack[", trace.length, "]!");
        }
    }

    private static String timestamp() {
        // Milliseconds since the epoch modulo one day give the UTC time of day; e.g. 3,723,004 ms
        // into the day prints 01:02:03:004.
        long now = System.currentTimeMillis() % DAY_MILLIS;
        long millis = now % 1000;
        long second = (now / 1000) % 60;
        long minute = (now / MINUTE_MILLIS) % 60;
        long hour = now / HOUR_MILLIS;
        return String.format("%02d:%02d:%02d:%03d", hour, minute, second, millis);
    }

    public static void trace(Object a_tag, Object... a_args) {
        log(0, a_tag, a_args);
    }

    public static void warn(Object a_tag, Object... a_args) {
        log(1, a_tag, a_args);
    }
}
