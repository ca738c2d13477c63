package app.game;

/**
 * Holds gameplay counters (hits, combos and progress) for a session.
 */
public class GameCounters {
	public int hits;
	public int combos;
	public float progress;
	public float time;
	public int redBallCount;
	public int collected;

	/**
	 * The hit and combo counts start at zero by default.
	 */
	public GameCounters() {
		this.progress = 0f;
	}
}
