/*
 * The elapsedRealtime source counts milliseconds since boot, deep sleep included, and is
 * unaffected by wall-clock changes.
 */
package app.platform;

import android.os.SystemClock;

import com.bellelio.marble.shoot.blast.GameActivity;

import servertime.ServerTime;

/**
 * 时间源设置器，使用 SystemClock.elapsedRealtime 作为时间源
 */
public class TimeProviderSetup {

    public void register(GameActivity activity) {
        ServerTime.setSource(SystemClock::elapsedRealtime);
    }
}
