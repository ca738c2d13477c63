package collect;

import com.badlogic.gdx.data.d_2;

/**
 * One reward tier; claiming it deducts cost from the collected count.
 */
public class Milestone<C extends CollectActivity> {
	public final int step;
	public final int cost;
	public final int value;
	public final d_2 rewards;


	public Milestone(int step, int cost, int value, d_2 rewards) {
		this.step = step;
		this.cost = cost;
		this.value = value;
		this.rewards = rewards;
	}


}
