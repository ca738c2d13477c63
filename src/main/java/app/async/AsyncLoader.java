package app.async;

import com.badlogic.gdx.audio.Sound;

import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicLong;

public class AsyncLoader {

    private final Executor executor;

    public AsyncLoader(Executor executor) {
        this.executor = executor;
    }

    /**
     * Plays the sound on the executor; the returned handle receives its play id once it is done.
     * @param player the sound to play
     * @param time the volume to play it at
     * @return a handle that receives the play id
     */
    public LoadResult load(Sound player, float time) {
        LoadResult result = new LoadResult();
        result.source = player;
        executor.execute(() -> {
            long h = player.play(time);
            result.result.set(h);
        });
        return result;
    }

    public static class LoadResult {
        private volatile Sound source;
        private AtomicLong result = new AtomicLong();

        /**
         * Get the original source.
         * @return the source that was queried
         */
        public Sound getSource() {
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
