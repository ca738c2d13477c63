package app.hook;

/**
 * Holds the Reporter hook the platform installs at start.
 */
public class ReporterHolder {
    private static Reporter reporter;

    public static void setReporter(Reporter r) {
        reporter = r;
    }
}
