/*
 * Lists the road speed modes; each pairs a buff flag, a duration that GameFlow.setSpeed loads into
 * its buff timer, and an icon image path.
 */
package app.game;

/**
 * Road movement speed buffs with their duration and icon.
 */
public enum SpeedBuff {
	/**
	 * Not a buff and lasting 0, so switching to it clears GameFlow's buff timer.
	 */
	NORMAL_SPEED(false, 0.0F, "images/game/ingame/velberex/nei-buff-guangyun.png"),
	SLOW_DOWN(true, 5.5F, "images/game/ingame/velberex/nei-buff-jiansu.png"),
	STOP(true, 5.5F, "images/game/ingame/velberex/nei-buff-zanting.png"),
	BACKWARD(true, 5.5F, "images/game/ingame/velberex/nei-buff-daotui.png");

	private final boolean isBuffType;
	private final float buffAppendTime;
	private final String buffIconPath;

	private SpeedBuff(boolean isBuffType, float buffAppendTime, String buffIconPath) {
		this.isBuffType = isBuffType;
		this.buffAppendTime = buffAppendTime;
		this.buffIconPath = buffIconPath;
	}

	public float getBuffAppendTime() {
		return buffAppendTime;
	}

	public String getBuffIconPath() {
		return buffIconPath;
	}

	public boolean isBuffType() {
		return isBuffType;
	}

	@Override
	public String toString() {
		// Prints under the name RoadMoveType, not SpeedBuff.
		return "RoadMoveType." + this.name() + "(isBuffType=" + this.isBuffType() + ", buffAppendTime="
				+ this.getBuffAppendTime() + ", buffIconPath=" + this.getBuffIconPath() + ")";
	}
}
