package app.activity;

/**
 * BaseActivity and TimedActivity persist each activity's state under keys built from the manager
 * prefix and the activity id.
 */
public interface ActivityData
{
    /**
     * 获取活动ID.
     */
    int getId();

    /***
     * 清理活动持久化数据
     */
    void clearData();

    /**
     * 检查给定时间戳是否是active.
     *
     * @param timestamp 服务器同步时间.
     * @return 如果是活动.返回true.
     */
    boolean isActiveAt(long timestamp);

    /***
     * 获取本地化数据版本.
     */
    int getDataVersion();

    /**
     * 设置结束提示已展示.
     */
    void setHintEnded();


    /**
     * 检查是否结束的提示已展示.
     *
     * @return 结束提示已经展示.
     */
    boolean isHintEnded();


    /**
     * 获取活动过期时间戳.<br/>
     * 注意,这个时间戳与 {@link #getEndTime()}是有区别的.<br/>
     *
     * @return 过期时间.
     */
    long getOutTime();

    /**
     * 获取活动结束时间戳.<br/>
     * @return 结束时间.
     */
    long getEndTime();
}
