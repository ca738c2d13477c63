/*
 * Contract for a disposable sound that can be played, stopped, looped and given a volume.
 */
package audio;

import com.badlogic.gdx.utils.Disposable;

public interface SoundPlayer extends Disposable {
    boolean isPlaying();

    void play();

    void stop();

    void setLooping(boolean b);

    void setVolume(float volume);

    @Override
    void dispose();
}
