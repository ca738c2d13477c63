/*
 * Holds the end time of the treasure chest period and starts it. init() registers a config-event
 * listener that, on level 8 with the b flag set, stores an end time three days ahead when none is
 * stored yet, then fires afterInit, which TreasureChestService uses to reset its claim state.
 */
package com.badlogic.gdx.service.treasurechest;

import util.events.MulticastVoidListener;

import app.bootstrap.GameEvents;

import com.badlogic.gdx.service.DebugService;

import java.util.concurrent.TimeUnit;

import app.util2.Log;

import app.json.TimeUtil;

import app.treasure2.TreasureChestTimer;

import app.audio.GameManager;

/**
 * 关卡宝箱时间服务
 */
public class TreasureChestTimeService {
    public static final String TAG = "TreasureChestTimeService";

    /**
     * Three days, that is 259,200,000 ms.
     */
    private static final long activeTimeSpan = TimeUnit.DAYS.toMillis(3);

    private TreasureChestTimeService() {
    }

    public static long getTimeRemain() {
        // Becomes negative once the end time has passed; the value is not clamped.
        return TreasureChestTimer.getEndTimeStamp() - TimeUtil.now();
    }

    public static boolean isTreasureChestExpires() {
        if (DebugService.getDebug().isEnabled()) {
            return false;
        }
        // An end time of 0, the unset value checked in init(), counts as expired, so the feature
        // stays off until level 8 starts the timer.
        return TreasureChestTimer.getEndTimeStamp() - TimeUtil.now() <= 0;
    }

    public static void init() {
        GameEvents.configSignal.add(config -> {
            if (!config.b) {
                return;
            }
            if (GameManager.getGameScene().level.levelId != 8) {
                return;
            }
            // Starting only from zero makes this a one-time start, so afterInit fires from here at
            // most once per stored timer.
            if (TreasureChestTimer.getEndTimeStamp() == 0L) {
                long endTimeStamp = TimeUtil.now() + activeTimeSpan;
                TreasureChestTimer.setEndTimeStamp(endTimeStamp);
                Log.trace(TAG, "宝箱时间初始化, endTimeStamp={}", endTimeStamp);
                afterInit.invoke();
            }
        });
    }

    /**
     * Though declared after init(), static field initialization runs at class load, before any
     * call to init().
     */
    public static final MulticastVoidListener afterInit = new MulticastVoidListener();
}
