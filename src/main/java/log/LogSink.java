/*
 * Backend that Log forwards info, warn and error calls to, with format and arguments unchanged.
 */
package log;

public interface LogSink {
    void info(Object format, Object... args);

    void warn(Object format, Object... args);

    void error(Object format, Object... args);
}
