/*
 * Returns a Sound for an asset path, preferring one already loaded through SoundManager. Otherwise
 * it loads the file synchronously and registers it with ResourceManager under that path. It also
 * exposes a single-thread executor for sound work.
 */
package com.badlogic.gdx.service;

import app.audio.ResourceManager;
import app.audio.SoundManager;

import com.badlogic.gdx.audio.Sound;

import app.async.AsyncLoader;

import com.badlogic.gdx.Gdx;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import app.util2.Log;

// ======================================================================================================
// 音效服务
//   获取音效资源；未通过 asset manager 加载时直接加载并登记。
// ======================================================================================================

public class SoundService {
    public static final String TAG = "SoundService";

    /**
     * One worker thread and a queue of 32 tasks. When the queue is full, the oldest waiting task
     * is dropped to admit the new one, so in a burst the most recent work wins.
     */
    public static final AsyncLoader soundExecutor = new AsyncLoader(
            // 线程池输入参数含义: 核心线程数，最大线程数，线程的最大存活时间，存活时间单位，线程池任务队列（最多存储 32 个任务），线程池饱和策略.
            new ThreadPoolExecutor(1, 1, 1, TimeUnit.MINUTES, new LinkedBlockingQueue<>(32),
                    new ThreadPoolExecutor.DiscardOldestPolicy()));

    public static Sound getSound(String path) {
        Sound ret = SoundManager.findEffect(path);
        if (ret == null) {
            Log.trace(TAG, "音频资源未通过 asset manager 加载, path=", path);
            ret = Gdx.audio.newSound(ResourceManager.readFile(path));
            // Registered under the path so ResourceManager can dispose of the directly loaded
            // sound later.
            ResourceManager.registerDisposable(path, ret);
        }

        return ret;
    }
}
