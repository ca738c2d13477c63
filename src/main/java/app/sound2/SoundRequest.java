/*
 * Holds one queued sound command with its sound path and, for SE_Stop_ID, the id; the two-argument
 * constructor sets it to 0.
 */
package app.sound2;

public class SoundRequest {

	SoundCommand command;
	String soundName;
	long soundId;

	public SoundRequest(SoundCommand command, String soundName) {
		this(command, soundName, 0);
	}

	public SoundRequest(SoundCommand command, String soundName, long soundId) {
		this.command = command;
		this.soundName = soundName;
		this.soundId = soundId;
	}

}
