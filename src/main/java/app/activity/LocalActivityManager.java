/*
 * Manager whose activity comes from a raw string under "NETD_"+name in the network store, copied
 * to "LOCD_"+name in the local store once accepted. initLocal restores the last accepted string at
 * startup. syncData compares the two strings; when they differ and the network one parses to an
 * unexpired activity, it adopts it. If the id changed, the old activity's keys are cleared first.
 * Subclasses parse strings and react in onDataUpdated after each adoption. Availability is whether
 * the level netFlag is passed.
 */
package app.activity;

import app.audio.LevelManager;
import app.json.TimeUtil2;
import app.prefs.StringPref;
import app.ranking.ActiveConfigs;
import app.util2.Log;
import servertime.ServerTime;

public abstract class LocalActivityManager<T extends ActivityData> extends BaseActivityManager<T>
{
    protected String sourceKey;
    protected String name;
    protected String logTag;
    protected String keyPrefix;
    protected int netFlag;
    protected StringPref netStore;
    protected StringPref localStore;
    protected T activeData;

    public LocalActivityManager(String logTag, String sourceKey, String activeName, String keyPrefix, int flag)
    {
        this.logTag = logTag;
        this.sourceKey = sourceKey;
        this.name = activeName;
        this.keyPrefix = keyPrefix;
        this.netFlag = flag;
        this.netStore = new StringPref("NETD_" + activeName, NetStore());
        this.localStore = new StringPref("LOCD_" + activeName, DefaultStore());
    }

    //#region implement ActivityManager.

    @Override
    public void updateConfig(ActiveConfigs config)
    {
    }

    @Override
    public void syncData()
    {
        String netStr = netStore.getValue();
        // Equal strings mean the network data was already accepted, so nothing is parsed again.
        if (netStr.equals(localStore.getValue()))
        {
            Log.trace(logTag, "对比网络和本地配置，网络配置和本地配置一致.");
            return;
        }
        long now = ServerTime.now();
        T data = null;
        data = parseData(netStr);
        if (data == null)
        {
            Log.trace(logTag, "对比网络和本地配置,网络活动配置解析失败.");
            return;
        }
        Log.trace(logTag, "检测网路配置超时 Net[", TimeUtil2.formatTime(data.getOutTime()), "] now[", TimeUtil2.formatTime(now), "]");
        // Expired network data is never adopted here, even with the current activity's id.
        if (now >= data.getOutTime())
        {
            Log.trace(logTag, "对比网络和本地配置,网络活动已超时.");
            return;
        }
        if (activeData == null)
        {
            activeData = data;
            onDataUpdated();
            // The local copy is written only after onDataUpdated returns. If that throws, the
            // strings still differ and the next sync retries.
            localStore.setValue(netStr);
            Log.trace(logTag, "对比网络和本地配置,本地配置为空,更新为网络数据[", activeData, "]");
            return;
        }
        // Same id keeps persisted progress, since preference keys depend only on the prefix and
        // id.
        if (activeData.getId() == data.getId())
        {
            activeData = data;
            onDataUpdated();
            localStore.setValue(netStr);
            Log.trace(logTag, "对比网络和本地配置,本地配置ID一致,更新为网络数据[", activeData, "]");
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
        // No stored string leaves activeData null.
        if (str.isEmpty())
        {
            return;
        }
        T tmp = parseData(str);
        if (tmp != null)
        {
            this.activeData = tmp;
            onDataUpdated();
            Log.trace(logTag, "初始化本地数据-", tmp);
            return;
        }
        Log.trace(logTag, "初始化本地数据-本地数据无效");
    }


    protected abstract void onDataUpdated();

    protected abstract T parseData(String jsonStr);


    @Override
    public String getLogTag()
    {
        return logTag;
    }

    @Override
    public T getActiveData()
    {
        return this.activeData;
    }


    //#endregion.
}
