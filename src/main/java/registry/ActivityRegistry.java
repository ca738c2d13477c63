package registry;

/**
 * The game's timed activities (events with their own data, panels and rewards): made ready once
 * the services are up, then started.
 */
public class ActivityRegistry {
    public static void init() {
    }

    public static void start() {
    }
}
