package app.model;

import app.ball.BallType;
import zenranex.ZenraNex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Static utility class that counts, for a level, the targets of every ball type whose config is active in it
 * @see ZenraNex
 */
public class TargetCounter {


    /**
     * Counts the targets of every ball type that is active in a given level
     * @param level the level
     * @return Map with the ball type as the key and the count as the value
     */
    public static Map<BallType, Integer> countTargets(Level level) {


        // Only active ball types get an entry, and the map is empty if none are active. HashMap
        // iteration order is not defined.
        HashMap<BallType, Integer> activeTargets = new HashMap<>();
        for (BallType type : activeTargets(level)) {
            activeTargets.put(type, countTarget(type, level));
        }

        return activeTargets;
    }

    /**
     * Counts the targets of the given ball type in the level
     */
    private static int countTarget(BallType target, Level level) {
        return ZenraNex.getConfig(target).getTargetCount(level);
    }

    /**
     * A type is active when its config reports hasBonus for the level. Types come in the
     * registry's iteration order.
     */
    private static List<BallType> activeTargets(Level level) {

        List<BallType> activeTargets = new ArrayList<>();
        for (ZenraNex cfg : ZenraNex.registry.values()) {
            if (cfg.hasBonus(level)) {
                activeTargets.add(cfg.type);
            }
        }

        return activeTargets;
    }
}
