/*
 * Carries out sound effect commands. handle maps each SoundRequest command to an operation on a
 * cache of SoundEffect objects keyed by path. play throttles requests per path and frame and loads
 * the effect on first use through getOrLoad. It then calls playAgain for one-shots or play for
 * loops. Pause, resume, stop-all and the volume refresh apply to every cached effect.
 */
package app.sound2;

import com.badlogic.gdx.g;
import com.badlogic.gdx.Gdx;

import java.util.HashMap;
import java.util.Map;

import com.badlogic.gdx.utils.Disposable;
import app.util2.Log;

public class SoundEffectPlayer implements Disposable {

	/**
	 * Counts the play requests for one path within the frame numbered lastFrame.
	 */
	private static class PlayCounter {
		public long lastFrame;
		public int count;
	}

	Map<String, PlayCounter> playCounts = new HashMap<>();
	private final HashMap<String, SoundEffect> effects = new HashMap<String, SoundEffect>();

	private void resumeAll() {
		for (SoundEffect soundEx : effects.values()) {
			soundEx.resume();
		}
	}

	private void stopById(String path, long tmpSoundId) {
		SoundEffect soundEx = effects.get(path);
		if (soundEx != null) {
			soundEx.stopById(tmpSoundId);
			Gdx.app.log(SoundEffectPlayer.class.getSimpleName(), "停止指定声音, soundName = " + path + ", soundId = " + tmpSoundId);
		}
	}

	private void stopAll() {
		for (SoundEffect soundEx : effects.values()) {
			soundEx.stopAll();
		}
	}

	/**
	 * 更新开关
	 */
	private void updateVolumes() {
		for (SoundEffect soundEx : effects.values()) {
			soundEx.updateVolume();
		}
	}

	/**
	 * The cached effect keeps the loop flag from its first load; later calls with a different
	 * isLoop get the same object.
	 */
	private SoundEffect getOrLoad(String path, boolean isLoop) {
		try {
			SoundEffect soundEx = effects.get(path);
			if (soundEx == null) {
				soundEx = new SoundEffect(path, isLoop);

				// When the asset lookup finds no Sound, one is created from the file and
				// registered under the path in ResourceManager. Any exception, including a failed
				// load, leaves the path uncached and returns null.
				if (app.audio.SoundManager.findEffect(path) == null) {
					Log.trace("SeThreadPlayer", "音频未通过asset载入! [", path, "] 使用默认载入");
					soundEx.sound = Gdx.audio.newSound(soundEx.fileHandle);
					app.audio.ResourceManager.registerDisposable(path, soundEx.sound);
				}
				effects.put(path, soundEx);
			}
			return soundEx;
		} catch (Exception e) {
			if (g.i) {
				e.printStackTrace();
			}
		}
		return null;
	}

	private PlayCounter getCounter(String path) {
		PlayCounter counter = playCounts.get(path);
		if (counter == null) {
			counter = new PlayCounter();
			playCounts.put(path, counter);
		}
		return counter;
	}

	private void pauseAll() {
		Gdx.app.log(SoundEffectPlayer.class.getSimpleName(), "暂停所有声音");
		for (SoundEffect soundEx : effects.values()) {
			soundEx.pause();
		}
	}

	private long play(String path, boolean isLoop, boolean isPlayAgain) {
		try {
			PlayCounter counter = getCounter(path);
			long frame = Gdx.graphics.getFrameId();
			// at most two plays of the same non-looping sound per frame
			if (counter.lastFrame == frame) {
				// Example within one frame: the first call resets count to 1, the second raises it
				// to 2 and plays, and the third raises it to 3 and returns -1. Looping requests
				// still raise the count but are never rejected.
				if (++counter.count > 2 && !isLoop) {
					Log.trace("SeThreadPlayer", "播放无效, 播放数量超限制, path = ", path);
					return -1L;
				}
			} else {
				counter.lastFrame = frame;
				counter.count = 1;
			}

			SoundEffect soundEx = getOrLoad(path, isLoop);
			if (soundEx != null) {
				Log.trace("SeThreadPlayer", "播放音效, path = ", path, ", isLoop = " + isLoop);
				// One-shots use playAgain, so overlapping instances stay tracked. Loops use play,
				// which does not start a second loop while one is playing.
				if (isPlayAgain) {
					return soundEx.playAgain();
				} else {
					return soundEx.play();
				}
			} else {
				Log.trace("SeThreadPlayer", "音效不存在, path = ", path);
			}
		} catch (Exception e) {
			if (g.i) {
				e.printStackTrace();
			}
		}
		Log.trace("SeThreadPlayer", "播放音效出错, path = ", path);
		// -1 marks failure, the same value as the throttled return; handle discards the result
		// either way.
		return -1;
	}

	/**
	 * Starts the effect looping, loading it on first use.
	 */
	public void playLoop(String soundName) {
		play(soundName, true, false);
	}

	public void playOneShot(String path) {
		play(path, false, true);
	}

	/**
	 * Stops only the instance in lastId; instances started by playAgain keep playing.
	 */
	public void stopSound(String soundName) {
		SoundEffect soundEx = effects.get(soundName);
		if (soundEx != null) {
			soundEx.stop();
			Gdx.app.log(SoundEffectPlayer.class.getSimpleName(), "停止指定声音, path = " + soundName);
		}
	}

	@Override
	public void dispose() {
		// Any exception while disposing is ignored.
		try {
			for (SoundEffect soundEx : effects.values()) {
				soundEx.dispose();
			}
			effects.clear();
		} catch (Exception e) {

		}
	}

	/**
	 * A command with no matching case is ignored.
	 */
	public void handle(SoundRequest request) {
		switch (request.command) {
		case SE_PlayOneShot:
			playOneShot(request.soundName);
			break;
		case SE_PlayLoop:
			playLoop(request.soundName);
			break;
		case SE_Stop:
			stopSound(request.soundName);
			break;
		case SE_PauseAll:
			pauseAll();
			break;
		case SE_ResumeAll:
			resumeAll();
			break;
		case SE_Stop_All:
			stopAll();
			break;
		case SE_Stop_ID:
			stopById(request.soundName, request.soundId);
			break;
		case SE_UpdateOnOff:
			updateVolumes();
			break;
		default:
			break;
		}
	}

}
