package app.registry;

/**
 * The kinds of timed activity; each activity manager names its own (ActivityManager.getPanel()).
 * The network ones carry the number the server's activity list gives as activeType (the game
 * server stand-in's data uses the same numbers); the local ones have none (0).
 */
public enum ActivityType {
    GalmeVia(2),
    ActLucky(4),
    ActElmeTra(3),
    ActWinStreak(1),
    LocalWiningStreak(0),
    LocalCollectStar(0),
    LocalCollectRedBall(0);

    /** The activeType of this kind in the server's activity list (0: a local activity). */
    public final int activeType;

    ActivityType(int activeType) {
        this.activeType = activeType;
    }
}
