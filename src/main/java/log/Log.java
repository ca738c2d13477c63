/*
 * Static logging front that forwards each call to a replaceable LogSink and silently drops
 * messages while the sink is null.
 */
package log;

public class Log {
    public static LogSink sink;

    public static void error(Object format, Object... args) {
        // Reading the public field once means a sink cleared between the check and the call cannot
        // cause NullPointerException.
        LogSink current = Log.sink;
        if (current != null) {
            current.error(format, args);
        }
    }

    public static void warn(Object format, Object... args) {
        LogSink current = Log.sink;
        if (current != null) {
            current.warn(format, args);
        }
    }

    public static void info(Object format, Object... args) {
        LogSink current = Log.sink;
        if (current != null) {
            current.info(format, args);
        }
    }
}
