/*
 * Decides which levels offer a reward and wires up gameplay signals: each mode signal resets the
 * debug level and sets the debug lock, and shooter-map signals play the coin fly.
 */
package com.badlogic.gdx.service;

import app.audio.GameManager;
import app.audio.LevelManager;
import app.debug2.DebugState;
import app.game.GameSession;
import app.bootstrap.GameEvents;

import util.events.ValueListener;

import com.badlogic.gdx.ui.gameplay.animation.CoinFlyAnimation;

public class GameplaySettleService {
    /**
     * 挑战关卡金币掉落倍数
     */
    public static final float CHALLENGE_LEVEL_COIN_MULTIPLIER = 1.4F;
    /**
     * 困难关卡金币掉落倍数
     */
    public static final float DIFFICULT_LEVEL_COIN_MULTIPLIER = 1.2F;

    /**
     * 判断某个关卡是否可以领取奖励
     *
     * @param levelIndex 关卡序号
     * @param owned      是否拥有该关卡
     * @return 可领取返回true, 否则返回false
     */
    public static boolean isRewardAvailable(int levelIndex, boolean owned) {
        if (!owned) {
            return false;
        }
        // Up to 120, multiples of 20 qualify, such as 20 or 120; 140 fails both tests; from 150
        // on, only multiples of 50 do.
        if (levelIndex <= 120 && levelIndex % 20 == 0) {
            return true;
        }
        return levelIndex >= 150 && levelIndex % 50 == 0;
    }

    public static void init() {

    }

    static {
        GameEvents.modeSignal.add((ValueListener<GameSession>) data -> {
            DebugState.setLevel(0);
            int currentLevel = GameManager.getCurrentLevel().levelId;
            // The second argument is true only while the current level is not yet passed.
            DebugState.setLocked(isRewardAvailable(currentLevel, !LevelManager.isLevelPassed(currentLevel)));
        });

        GameEvents.shooterMapSignal.add(CoinFlyAnimation::playCoinFly);
    }
}
