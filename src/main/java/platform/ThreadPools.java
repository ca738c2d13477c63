/*
 * Provides two lazily created background executors shared across the process, one draining a FIFO
 * queue and one draining a priority queue. Each is built on first request inside a lock on the
 * class. A second null check there means concurrent first callers get the same instance. Both
 * pools name their threads with a prefix and a per-pool counter.
 */
package platform;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 后台线程池管理器
 * <p>
 * 维护两个独立配置的线程池：
 * - upload 池：无界队列
 * - priority 池：优先级任务，支持任务优先级队列。
 */
public class ThreadPools {
    private static ExecutorService uploadExecutor;
    private static ExecutorService priorityExecutor;

    /**
     * 获取优先级后台执行器（懒加载单例）
     * <p>
     * 使用 ThreadPoolExecutor + PriorityBlockingQueue。
     *
     * @return 优先级 ExecutorService
     */
    public static ExecutorService getPriorityExecutor() {
        if (priorityExecutor == null) {
            synchronized (ThreadPools.class) {
                if (priorityExecutor == null) {
                    // PriorityBlockingQueue orders waiting tasks by their natural ordering. It is
                    // unbounded, and ThreadPoolExecutor starts threads above the core size only
                    // when an offer is refused, which this queue never does, so queued tasks run
                    // one at a time.
                    priorityExecutor = new ThreadPoolExecutor(
                            1,                              // corePoolSize
                            2,                              // maxPoolSize
                            60L, TimeUnit.SECONDS,          // idle keep-alive
                            new PriorityBlockingQueue<>(),   // 优先级队列
                            new ThreadFactory() {
                                // Each factory has its own counter, so thread names start at 0 in
                                // each pool, e.g. ALOG_SA_0 then ALOG_SA_1.
                                final AtomicInteger counter = new AtomicInteger(0);

                                @Override
                                public Thread newThread(Runnable r) {
                                    return new Thread(null, r,
                                            "ALOG_SA_" + counter.getAndIncrement());
                                }
                            }
                    );
                }
            }
        }
        return priorityExecutor;
    }

    /**
     * 获取上传执行器（懒加载单例）
     *
     * @return 上传 ExecutorService
     */
    public static ExecutorService getUploadExecutor() {
        if (uploadExecutor == null) {
            synchronized (ThreadPools.class) {
                if (uploadExecutor == null) {
                    // The 60-second keep-alive applies only to threads above the core one, so the
                    // core thread stays alive once started.
                    uploadExecutor = new ThreadPoolExecutor(
                            1,                              // corePoolSize
                            2,                              // maxPoolSize
                            60L, TimeUnit.SECONDS,          // idle keep-alive
                            new LinkedBlockingQueue<>(),    // 无界队列
                            new ThreadFactory() {
                                final AtomicInteger counter = new AtomicInteger(0);

                                @Override
                                public Thread newThread(Runnable r) {
                                    return new Thread(null, r,
                                            "ALOG_UP_" + counter.getAndIncrement());
                                }
                            }
                    );
                }
            }
        }
        return uploadExecutor;
    }
}
