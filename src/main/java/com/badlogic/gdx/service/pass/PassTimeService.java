/*
 * Times the pass in repeating 30-day periods, each followed by a 2-hour gap, with the end and
 * reset timestamps held in TimeSource. Two stage actions poll the clock. One keeps timeRemain
 * current and fires afterPassExpires when a period ends. The other moves both timestamps forward
 * and fires afterPassReset for each period that has passed. Timing starts through tryInit when the
 * pass first becomes available or when level UNLOCK_LEVEL is completed.
 */
package com.badlogic.gdx.service.pass;

import util.events.MulticastVoidListener;

import app.audio.GameManager;

import app.bootstrap.GameEvents;

import com.badlogic.gdx.data.LevelSettings;
import com.badlogic.gdx.service.DebugService;

import java.util.concurrent.TimeUnit;

import app.util2.Log;

import app.json.TimeUtil;

import passdata.TimeSource;

import app.dialog.BaseGame;
import app.scene2.ActionFactory;

public class PassTimeService {
    public static final String TAG = "PassTimeService";
    /**
     * Milliseconds left in the current period; starts at 0 and is updated only by the polling
     * action while the pass is available.
     */
    private static long timeRemain;
    private static final long activeTimeSpan = TimeUnit.DAYS.toMillis(30);
    private static final long resetTimeSpan = TimeUnit.HOURS.toMillis(2);

    public static final MulticastVoidListener afterPassExpires = new MulticastVoidListener();
    public static final MulticastVoidListener afterPassReset = new MulticastVoidListener();

    static {
        Log.trace(TAG, "通行证时间服务初始化");
        if (PassService.isAvailable()) {
            tryInit();
        }
        GameEvents.configSignal.add((LevelSettings configData) -> {
            if (!PassService.isAvailable() || !configData.b) {
                return;
            }
            // Completing the unlock level starts timing if no times have been stored yet.
            if (GameManager.getGameScene().level.levelId == PassService.UNLOCK_LEVEL) {
                tryInit();
            }
        });
        // fires afterPassExpires once when the remaining time crosses zero
        BaseGame.getStage().addAction(ActionFactory.runAndRepeatEvery(() -> {
            if (PassService.isAvailable()) {
                long timeRemainLast = timeRemain;
                timeRemain = TimeSource.getPassEndTime() - TimeUtil.now();
                // Because timeRemain starts at 0, a period that has already ended fires on the
                // first tick as well; while both values stay negative it does not fire again.
                if (timeRemain <= 0 && timeRemainLast >= 0) {
                    afterPassExpires.invoke();
                }
            }
        }, 0.02f));
        // advances the pass period until the next reset lies in the future
        BaseGame.getStage().addAction(ActionFactory.runAndRepeatEvery(() -> {
            if (PassService.isAvailable()) {
                // A pass available with no stored times (debug turned on, or the server time came
                // late) starts now, not one pass per 30 days since reset time 0.
                tryInit();
                // Catches up on missed periods: each step sets the end to the old reset plus 30
                // days and the reset 2 hours after that. For example, a reset at T with now at
                // T+1h gives an end of T+30d and a reset of T+30d+2h, firing afterPassReset once
                // per step.
                while (TimeUtil.now() - TimeSource.getResetTime() > 0) {
                    long nextEndTimeStamp = TimeSource.getResetTime() + activeTimeSpan;
                    long nextResetTimeStamp = TimeSource.getResetTime() + activeTimeSpan + resetTimeSpan;
                    TimeSource.setPassEndTime(nextEndTimeStamp);
                    TimeSource.setResetTime(nextResetTimeStamp);
                    Log.trace(TAG, "通行证重置, nextEndTimeStamp", nextEndTimeStamp);
                    Log.trace(TAG, "通行证重置, nextResetTimeStamp", nextResetTimeStamp);
                    afterPassReset.invoke();
                }
            }
        }, 0.02f));
    }

    private PassTimeService() {
    }

    public static long getTimeRemain() {
        return PassTimeService.timeRemain;
    }

    public static void init() {
    }

    public static boolean isPassExpire() {
        // In debug mode the pass never counts as expired.
        if (DebugService.getDebug().isEnabled()) {
            return false;
        }
        return TimeSource.getPassEndTime() - TimeUtil.now() <= 0;
    }

    private static void tryInit() {
        // A stored end time of 0 means timing has never started; otherwise nothing changes.
        if (TimeSource.getPassEndTime() != 0) {
            return;
        }
        long now = TimeUtil.now();
        long nextEndTimeStamp = now + activeTimeSpan;
        long nextResetTimeStamp = now + activeTimeSpan + resetTimeSpan;
        TimeSource.setPassEndTime(nextEndTimeStamp);
        TimeSource.setResetTime(nextResetTimeStamp);
        Log.trace(TAG, "通行证初始化, nextEndTimeStamp=", nextEndTimeStamp);
        Log.trace(TAG, "通行证初始化, nextResetTimeStamp=", nextResetTimeStamp);
        // Starting the timing counts as a reset, so PassService wipes stored progress and shows or
        // queues the pass screen.
        afterPassReset.invoke();
    }
}
