package app.game;

/**
 * Holds gameplay counters (hits, combos and progress) for a session.
 */
public class GameCounters {
	public int hits;
	public int combos;
	public float progress;
	public float time;
	public int collected; // the red balls of the collection event (shots of the plain colours)

	/**
	 * The hit and combo counts start at zero by default.
	 */
	public GameCounters() {
		this.progress = 0f;
	}
}
