package app.registry;

/**
 * The kinds of timed activity; each activity manager names its own (ActivityManager.getPanel()).
 */
public enum ActivityType {
    GalmeVia,
    ActLucky,
    ActElmeTra,
    ActWinStreak,
    LocalWiningStreak,
    LocalCollectStar,
    LocalCollectRedBall
}
