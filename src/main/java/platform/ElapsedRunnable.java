/*
 * Reports to onElapsed how many milliseconds passed between creating the runnable and running it,
 * measured with elapsedRealtime.
 */
package platform;

import android.os.SystemClock;

public abstract class ElapsedRunnable implements Runnable{
    private final long startTime;
    {
        startTime = SystemClock.elapsedRealtime();
    }
    @Override
    public void run() {
        long elapse = SystemClock.elapsedRealtime() - startTime;
        onElapsed(elapse);
    }

    protected abstract void onElapsed(long elapse);
}
