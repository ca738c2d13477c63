/*
 * Base manager that gates activity data on server time being synced and the manager being
 * available, optionally filtering by activity at server time now. It also provides no-op game
 * hooks and the local and network preference stores.
 */
package app.activity;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.service.DebugService;

import app.boost.DialogPreparation;
import app.game.GameSession;
import app.platform2.PrefFiles;
import servertime.ServerTime;

public abstract class BaseActivityManager<T extends ActivityData> implements ActivityManager<T>
{

    //#region api interface.
    @Override
    public abstract boolean isAvailable();

    @Override
    public T getActiveData(boolean isCheckTime)
    {
        // Returns null before sync or while unavailable, whatever isCheckTime is.
        if (!ServerTime.isSynced() || !isAvailable()) return null;
        T data = getActiveData();
        if (isCheckTime)
        {
            if (data != null && data.isActiveAt(ServerTime.now()))
            {
                return data;
            } else
            {
                return null;
            }
        }
        return data;
    }

    public boolean isNetworkActive()
    {
        if (!ServerTime.isSynced())
        {
            return false;
        }
        // After the sync check, the device clock is used here rather than ServerTime.now.
        return isActiveAt(System.currentTimeMillis());
    }

    //#endregion.

    public boolean isActiveAt(long timestamp)
    {

        // With the debug service enabled, this early return is skipped even when unavailable.
        if (!isAvailable() && !DebugService.getDebug().isEnabled())
        {
            return false;
        }
        T data = getActiveData(false);
        return data != null && data.isActiveAt(timestamp);
    }


    public abstract T getActiveData();


    public static Preferences DefaultStore()
    {
        return PrefFiles.getNLocal();
    }

    public static Preferences NetStore()
    {
        return PrefFiles.getNet();
    }


    @Override
    public void applyData(com.badlogic.gdx.data.LevelSettings settings, com.badlogic.gdx.scenes.scene2d.Group ui)
    {
    }

    @Override
    public void handleTrigger(GameSession session, boolean trigger)
    {
    }

    @Override
    public void handleEvent(GameSession session, boolean last, com.badlogic.gdx.data.LevelSettings settings)
    {
    }

    @Override
    public void onTick(DialogPreparation prep)
    {
    }

    @Override
    public void onReceive(GameSession session)
    {
    }
}
