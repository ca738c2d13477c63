package util.hash;

import app.ranking.UserRankCollection;

/**
 * 单个结果回调接口
 */
public interface SingleResultCallback {
    /**
     * 单个结果回调
     *
     * @param userRankCollection 用户排名统计数据
     */
    void onValue(UserRankCollection userRankCollection);
}
