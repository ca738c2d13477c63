/*
 * Queues sound commands from any thread and carries them out on its own background thread. Public
 * methods append a SoundRequest to pendingCommands under lock. The "SoundPlay" thread, started by
 * the constructor, moves the batch to activeCommands roughly every 10 ms and hands each request to
 * one SoundEffectPlayer in posting order. The effect player is therefore used only by that thread
 * until dispose joins it.
 */
package app.sound2;

import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.Array;

/**
 * 开启新线程播放音频
 *
 */
public class SoundPlayer implements Disposable {

	final Object lock = new Object();
	Array<SoundRequest> pendingCommands = new Array<SoundRequest>();
	Array<SoundRequest> activeCommands = new Array<SoundRequest>();

	private volatile boolean running = true;
	private SoundEffectPlayer player = new SoundEffectPlayer();

	private Thread thread = new Thread("SoundPlay") {
		@Override
		public void run() {
			while (running) {
				try {
					processQueue();
					// Exceptions are printed and the loop keeps running, so one failing request
					// does not stop later ones.
					Thread.sleep(10);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
	};

	public SoundPlayer() {
		thread.start();
	}

	private void sendCommand(SoundCommand command) {
		post(command, null);
	}

	private void post(SoundCommand command, String soundName) {
		synchronized (lock) {
			pendingCommands.add(new SoundRequest(command, soundName));
		}
	}

	public void playLoop(String soundName) {
		post(SoundCommand.SE_PlayLoop, soundName);
	}

	public void playOneShot(String soundName) {
		post(SoundCommand.SE_PlayOneShot, soundName);
	}

	public void stopSound(String soundName) {
		post(SoundCommand.SE_Stop, soundName);
	}

	public void stopAll() {
		sendCommand(SoundCommand.SE_Stop_All);
	}

	public void updateOnOff() {
		sendCommand(SoundCommand.SE_UpdateOnOff);
	}

	@Override
	public void dispose() {
		// Queued requests are dropped and the thread, which exits on its next check of running, is
		// awaited before the player is disposed.
		running = false;
		synchronized (lock) {
			pendingCommands.clear();
		}
		try {
			thread.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		player.dispose();
	}

	protected void processQueue() {
		synchronized (lock) {
			// The lock is held only while the batch is moved, so posting threads are not blocked
			// while requests play. activeCommands is touched only by the sound thread.
			Array<SoundRequest> tmpCmds = pendingCommands;
			if (tmpCmds.size > 0) {
				activeCommands.addAll(tmpCmds);
				pendingCommands.clear();
			}
		}

		while (activeCommands.size > 0) {
			SoundRequest request = activeCommands.removeIndex(0);
			player.handle(request);
		}
	}

	public void resumeAll() {
		sendCommand(SoundCommand.SE_ResumeAll);
	}

}
