/*
 * Manager for activities delivered as ActiveConfigs. updateConfig stores the config as JSON under
 * keyPrefix+"NetData" in the network store. Accepted JSON is copied to keyPrefix+"LocalData" in
 * the local store. initLocal rebuilds activeData from the local JSON. syncData parses the network
 * JSON through parseConfig, then adopts it, refreshes the current activity, keeps a still-running
 * local one, or switches after clearing the old keys. onDataUpdated runs after every adoption.
 */
package app.activity;

import app.audio.LevelManager;
import app.json.SceneUtils;
import app.json.TimeUtil2;
import app.prefs.StringPref;
import app.ranking.ActiveConfigs;
import app.util2.Log;
import servertime.ServerTime;

public abstract class NetActivityManager<T extends ActivityData> extends BaseActivityManager<T>
{

    protected String logTag;
    protected String keyPrefix;
    protected int netFlag;
    protected StringPref netStore;
    protected StringPref localStore;
    protected T activeData;

    public NetActivityManager(String logTag, String keyPrefix, int flag)
    {
        this.logTag = logTag;
        this.keyPrefix = keyPrefix;
        this.netFlag = flag;
        this.netStore = new StringPref(this.keyPrefix + "NetData", NetStore());
        this.localStore = new StringPref(this.keyPrefix + "LocalData", DefaultStore());
    }

    //#region implement ActivityManager.

    @Override
    public void updateConfig(ActiveConfigs config)
    {
        // A null config leaves the previously stored network JSON in place.
        if (config == null)
        {
            Log.trace(logTag, "更新网络配置-无网络配置");
            return;
        }
        String configStr = SceneUtils.gson.toJson(config);
        netStore.setValue(configStr);
        Log.trace(logTag, "更新网络配置[", configStr, "]");
    }

    @Override
    public void syncData()
    {
        String netStr = netStore.getValue();
        if (netStr.equals(localStore.getValue()))
        {
            Log.trace(logTag, "对比网络和本地配置，网络配置和本地配置一致.");
            return;
        }
        long now = ServerTime.now();
        T data = null;
        // Gson or parseConfig failures end the sync without touching activeData or the local copy.
        try
        {
            ActiveConfigs config = SceneUtils.gson.fromJson(netStr, ActiveConfigs.class);
            if (config != null)
            {
                data = parseConfig(config);
            }
        } catch (Exception ex)
        {
            ex.printStackTrace();//解析失败.
            Log.trace(logTag, "对比网络和本地配置,网络活动配置解析失败.");
            return;
        }
        if (data == null)
        {
            Log.trace(logTag, "对比网络和本地配置,网络活动配置解析失败.");
            return;
        }
        Log.trace(logTag, "检测网路配置超时 Net[", TimeUtil2.formatTime(data.getOutTime()), "] now[", TimeUtil2.formatTime(now), "]");
        // Expired data is still accepted when its id matches the current activity, so an ended
        // activity can refresh. Example: now 200, outTime 100, same id continues to the id-match
        // branch. An expired new id or no current activity returns.
        if (now >= data.getOutTime())
        {
            if (activeData == null || activeData.getId() != data.getId())
            {
                Log.trace(logTag, "对比网络和本地配置,网络活动已超时.活动也不一致.跳过.");
                return;
            }
        }
        if (activeData == null)
        {
            activeData = data;
            onDataUpdated();
            localStore.setValue(netStr);
            Log.trace(logTag, "对比网络和本地配置,本地配置为空,更新为网络数据[", activeData, "]");
            return;
        }
        if (activeData.getId() == data.getId())
        {
            activeData = data;
            onDataUpdated();
            localStore.setValue(netStr);
            Log.trace(logTag, "对比网络和本地配置,本地配置ID一致,更新为网络数据[", activeData, "]");
            return;
        }
        // A different id never replaces an activity still active now. The strings stay different,
        // so each later sync retries until the old one ends.
        if (activeData.isActiveAt(now))
        {
            Log.trace(logTag, "本地活动未结束,继续本地活动.");
            return;
        }
        //进行新的活动活动
        activeData.clearData();
        activeData = data;
        onDataUpdated();
        localStore.setValue(netStr);
        Log.trace(logTag, "对比网络和本地配置,新活动,更新为网络数据[", activeData, "]");
    }


    @Override
    public boolean isAvailable()
    {
        return LevelManager.isLevelPassed(netFlag);
    }

    @Override
    public String getKeyPrefix()
    {
        return keyPrefix;
    }

    @Override
    public void initLocal()
    {
        String str = localStore.getValue();
        if (str.isEmpty())
        {
            Log.trace(logTag, "初始化本地活动->本地配置不存在.");
            return;
        }
        // Parse errors are printed and fall through to the invalid-data log, leaving activeData
        // unchanged.
        try
        {
            T tmp = null;
            ActiveConfigs config = SceneUtils.gson.fromJson(str, ActiveConfigs.class);
            if (config != null)
            {
                tmp = parseConfig(config);
                if (tmp != null)
                {
                    this.activeData = tmp;
                    onDataUpdated();
                    Log.trace(logTag, "初始化本地数据-", tmp);
                    return;
                }
            }
        } catch (Exception ex)
        {
            ex.printStackTrace();
        }
        Log.trace(logTag, "初始化本地数据-本地数据无效");

    }


    protected abstract void onDataUpdated();

    protected abstract T parseConfig(ActiveConfigs config);


    @Override
    public T getActiveData()
    {
        return this.activeData;
    }


    //#endregion.
}
