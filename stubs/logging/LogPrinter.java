package logging;

/** Stands in for the ad/billing library's log output interface. */
public interface LogPrinter {
    void warn(Object tag, Object... args);

    void trace(Object tag, Object... args);

    void error(Object tag, Object... args);
}
