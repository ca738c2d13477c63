/*
 * Picks a level's target score. Main and test levels with id at most 10 get 60; any other level is
 * scored by speed: 80 up to 32, 102 up to 40, and 92 above that.
 */
package com.badlogic.gdx.service.gameplay;

import app.model.Level;

public class StarScoreConfigsService {
    public static int getTargetScore(Level level) {
        if (level.isMainLevel() || level.isTestLevel()) {
            if (level.levelId <= 10) {
                return 60;
            }
        }
        // For example, main level 12 with speed 35 skips the first rule and returns 102.
        if (level.getSpeed() <= 32f) {
            return 80;
        }
        if (level.getSpeed() <= 40f) {
            return 102;
        }
        return 92;
    }
}
