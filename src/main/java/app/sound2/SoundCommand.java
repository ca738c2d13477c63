package app.sound2;

/**
 * Commands queued by SoundPlayer and dispatched by SoundEffectPlayer.handle; only SE_Stop_ID uses
 * the id.
 */
public enum SoundCommand {

	/**
	 * 播放一次
	 */
	SE_PlayOneShot,

	/**
	 * 循环播放
	 */
	SE_PlayLoop,

	/**
	 * 停止播放
	 */
	SE_Stop,

	/**
	 * 根据ID停止播放
	 */
	SE_Stop_ID,
	/**
	 * 恢复播放
	 */
	SE_ResumeAll,

	/**
	 * 暂停播放
	 */
	SE_PauseAll,

	/**
	 * 停止所有
	 */
	SE_Stop_All,

	/**
	 * 刷新音量
	 */
	SE_UpdateOnOff;

}
