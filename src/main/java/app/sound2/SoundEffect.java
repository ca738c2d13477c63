/*
 * Wraps one libgdx Sound for a file path and tracks the instance ids it starts. play keeps its
 * single instance id in lastId. Once lastId is set, playAgain starts extra instances and collects
 * their ids, so updateVolume, stopById and stopAll can reach them. For a looping effect,
 * loopPlaying keeps play from starting a second loop until stop or stopAll clears it.
 */
package app.sound2;

import com.badlogic.gdx.Gdx;

import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;

public class SoundEffect implements Disposable {

	Array<Long> ids = new Array<Long>(8);

	FileHandle fileHandle;

	private final boolean loop;

	long lastId;
	Sound sound;

	boolean loopPlaying;

	public SoundEffect(String soundName, boolean isLoop) {
		// sound may be null here; SoundEffectPlayer assigns a freshly loaded Sound when the asset
		// lookup finds none.
		fileHandle = app.audio.ResourceManager.readFile(soundName);
		this.loop = isLoop;
		this.sound = app.audio.SoundManager.findEffect(soundName);
	}

	public void stopById(long tmpSoundId) {
		// lastId is never added to ids by play. The value comparison (false) is needed because ids
		// holds boxed Longs.
		if (lastId != tmpSoundId) {
			ids.removeValue(tmpSoundId, false);
		}
		sound.stop(tmpSoundId);
	}

	public long playAgain() {

		// Example: the first call sees lastId 0 and falls through to play, which sets lastId.
		// Later calls start new instances whose ids go into ids.
		if (lastId > 0) {

			final long newIndex;
			if (loop) {
				newIndex = sound.loop(app.audio.SoundManager.getEffectVolume());
				loopPlaying = true;
			} else {
				newIndex = sound.play(app.audio.SoundManager.getEffectVolume());
			}

			if (!ids.contains(newIndex, false)) {
				ids.add(newIndex);
			}

			return newIndex;

		} else {
			return play();
		}

	}

	@Override
	public void dispose() {
		sound.dispose();
		ids.clear();
	}

	/**
	 * Sets the current effect volume for lastId and for every id in ids.
	 */
	public void updateVolume() {
		float vol = app.audio.SoundManager.getEffectVolume();
		sound.setVolume(lastId, vol);
		for (Long soundId : ids) {
			sound.setVolume(soundId, vol);
		}
	}

	public void stopAll() {
		if (loopPlaying) {
			loopPlaying = false;
		}
		sound.stop();
		// lastId keeps its value, so later playAgain calls keep adding new ids.
		ids.clear();
	}

	public void pause() {
		sound.pause();
	}

	public long play() {
		if (loop) {
			if (!loopPlaying) {
				lastId = sound.loop(app.audio.SoundManager.getEffectVolume());
				loopPlaying = true;
				Gdx.app.log(SoundEffect.class.getSimpleName(), "循环播放音频, fileHandle path = " + this.fileHandle.path());
			}
		} else {
			lastId = sound.play(app.audio.SoundManager.getEffectVolume());
		}
		return lastId;
	}

	public void resume() {
		sound.resume();
	}

	public void stop() {
		if (loopPlaying) {
			loopPlaying = false;
		}
		sound.stop(lastId);
	}

	@Override
	public String toString() {
		return "SoundEx(fileHandle=" + this.fileHandle + ", isLoop=" + this.loop + ", sound=" + this.sound + ", id=" + this.lastId + ", ids="
				+ this.ids + ", isLoopPlaying=" + this.loopPlaying + ")";
	}

}
