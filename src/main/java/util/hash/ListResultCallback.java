package util.hash;

import app.ranking.ActiveConfigs;

import java.util.List;

/**
 * 列表结果回调接口
 */
public interface ListResultCallback {
    /**
     * 列表结果回调
     *
     * @param configs   活动配置列表
     */
    void onResult(long requestId, List<ActiveConfigs> configs);
}
