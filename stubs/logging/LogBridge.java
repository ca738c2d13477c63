package logging;

/** Stands in for the ad/billing library's log hook: where the library's log output goes. */
public class LogBridge {
    public static LogPrinter printer;
}
