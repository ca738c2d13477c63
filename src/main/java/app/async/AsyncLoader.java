package app.async;

import audio.TimedPlayer;

import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicLong;

public class AsyncLoader {

    private final Executor executor;

    public AsyncLoader(Executor executor) {
        this.executor = executor;
    }

    /**
     * Computes the position on the executor; the returned handle receives the value once it is done.
     * @param player the source to query
     * @param time the time passed to the source
     * @return a handle that receives the result
     */
    public LoadResult load(TimedPlayer player, float time) {
        LoadResult result = new LoadResult();
        result.source = player;
        executor.execute(() -> {
            long h = player.getPositionAt(time);
            result.result.set(h);
        });
        return result;
    }

    public static class LoadResult {
        private volatile TimedPlayer source;
        private AtomicLong result = new AtomicLong();

        /**
         * Get the original source.
         * @return the source that was queried
         */
        public TimedPlayer getSource() {
            return source;
        }

        /**
         * Get the resulting value holder.
         * @return the holder, set once the computation has finished
         */
        public AtomicLong getResult() {
            return result;
        }
    }
}
