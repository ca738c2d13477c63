/*
 * Keeps debug selection values in static fields shared by the whole process. Of the setters, only
 * setLevel notifies anyone: it stores the level and then passes it to levelChanged.
 */
package app.debug2;

import util.events.MulticastValueListener;

public class DebugState {
    private static int priority;

    private static int index;

    private static boolean locked;

    private static int level;

    /**
     * 参数: 新关卡
     */
    public final static MulticastValueListener<Integer> levelChanged = new MulticastValueListener<>();

    public static int getLevel() {
        return level;
    }

    public static int getIndex() {
        return index;
    }

    public static boolean isLocked() {
        return locked;
    }

    public static void setLevel(int level) {
        DebugState.level = level;
        // This is invoked after the assignment, so a listener that calls getLevel() sees the same
        // value it was passed.
        levelChanged.invoke(level);
    }

    public static void setPriority(int priority) {
        DebugState.priority = priority;
    }

    public static void setLocked(boolean locked) {
        DebugState.locked = locked;
    }

    public static void setIndex(int index) {
        DebugState.index = index;
    }
}
