/*
 * Contract for a disposable, seekable player that can pause and resume, and whose positions and
 * durations are looked up from a float value.
 */
package audio;

import com.badlogic.gdx.utils.Disposable;

public interface TimedPlayer extends Disposable {
    void pause();

    void playAt(long id, float value);

    long getPositionAt(float value);

    void seekTo(long position);

    void stop();

    @Override
    void dispose();

    void resume();

    long play();

    long getDurationAt(float value);
}
