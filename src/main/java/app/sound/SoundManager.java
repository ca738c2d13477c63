/*
 * Routes sound ids into a single lazily created FrameStats, recording each id in the current
 * frame's timings.
 */
package app.sound;

import frame.FrameStats;

public class SoundManager {
    private static SoundManager instance;

    private SoundManager() {}

    private static SoundManager getInstance() {
        if(instance == null) instance = new SoundManager();
        return instance;
    }

    FrameStats audio = new FrameStats();

    public static void playSound(int id) {
        getInstance().audio.getCurrent().timings.recordBucket(id);
    }

    public static void playSoundDelayed(int id) {
        // Records the id paired with 0 instead of as a bucket entry.
        getInstance().audio.getCurrent().timings.recordPair(id, 0);
    }
}
