package app.json;

import com.badlogic.gdx.utils.async.AsyncExecutor;
import com.badlogic.gdx.utils.async.AsyncTask;

/** Runs slow work (track and bridge pixmaps) off the render thread; results come back through postRunnable. */
public class GdxRunner {
    private static final AsyncExecutor executor = new AsyncExecutor(1, "GdxRunner");

    public static <T> void runAsync(AsyncTask<T> task) {
        executor.submit(task);
    }
}
