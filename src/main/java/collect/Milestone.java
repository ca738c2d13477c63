/*
 * Immutable record of one activity step: its step number, the count it costs, an extra value and
 * its reward group.
 */
package collect;

import com.badlogic.gdx.data.RewardGroup;

public class Milestone<C extends CollectActivity> {
	public final int step;
	public final int cost;
	public final int value;
	public final RewardGroup rewards;


	public Milestone(int step, int cost, int value, RewardGroup rewards) {
		this.step = step;
		this.cost = cost;
		this.value = value;
		this.rewards = rewards;
	}


}
