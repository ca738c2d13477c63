package app.game;

import app.ball.BallBits;
import app.ball.BallType;
import app.ball.special.BallPosGen;
import app.ball2.BallColorGen;
import app.ball2.BallPosGenerator;
import app.ball2.FixedPosGenManager;
import app.ball2.RandomPosGen;
import app.bootstrap.GameEvents;
import app.actions.TimedAction;
import app.ballpath.BallPath;
import com.badlogic.gdx.utils.Array;
import app.model.Level;

import game.ball2.Ball;

import java.util.HashMap;
import java.util.Map;

public class BallFactory {
	final GameSession session;
	public final Array<RandomPosGen> layers = new Array<>();

	/** Bit mask describing which base colors are expected to spawn next. */
	public int spawnCount = 0;

	private int remaining;

	private int limit;

	/** Delayed action refreshing the color flags once the move budget runs out. */
	private final TimedAction resetAction = new TimedAction(0.5f) {
		@Override
		public void onInterval() {
			refreshFlags();
			session.getRoot().getEffectLayer();
		}
	};

	final FixedPosGenManager primaryPool;
	final BallPosGenerator secondaryPool;
	final BallColorGen creator;
	private final Array<Ball> ballPool = new Array<>();
	private final Map<BallPath, Array<Ball>> ballPoolsByType = new HashMap<>();

	public final BallPosGen extraSpawner;

	/**
	 * The remaining count starts from the level's move limit and the limit from its ball mask. The
	 * extra spawner is also registered with the secondary pool.
	 */
	public BallFactory(GameSession session) {
		this.session = session;
		this.remaining = session.level.getMoveLimit();
		this.limit = session.level.getBallMask();
		Level level = session.level;
		this.primaryPool = new FixedPosGenManager(level);
		this.secondaryPool = new BallPosGenerator(level);
		this.creator = new BallColorGen(level, this);
		this.extraSpawner = new BallPosGen(level);
		this.secondaryPool.register(extraSpawner);
	}

	/** Fold {@code mask} into the currently spawnable color mask. */
	private void mergeFlags(int mask) {
		this.spawnCount |= mask;
	}

	/**
	 * A non-zero mask replaces the current flags. Zero keeps BallBits.lowestFlag of the previous
	 * mask instead, or 1 when the previous mask is not positive.
	 */
	private void applyFlags(int nextMask) {
		int previous = spawnCount;
		int lowest = previous > 0 ? BallBits.lowestFlag(previous) : 1;
		if (nextMask != 0) {
			spawnCount = nextMask;
		} else {
			spawnCount = lowest;
		}
	}

	private void accumulateFlags(Ball ball) {
		int color = ball.getBodyColor();
		// Colors of zero or below add nothing to the mask.
		if (color <= 0)
			return;
		mergeFlags(color);
	}

	/**
	 * @return the next ball for the given path
	 */
	protected Ball acquireBall(BallPath type, Array<Ball> pool) {
		// Sources are tried in a fixed order: recycled balls (last released first), then this
		// path's reserve (oldest first), then the extra spawner, non-append skills, secondary
		// positions, and finally the primary pool.
		GameSession.prepare();
		if (ballPool.isEmpty() == false) {
			return ballPool.pop();
		}
		Array<Ball> reserve = ballPoolsByType.get(type);
		// The reserve is always created here before any spawn path runs, so groupSameColor can use
		// it without a null check.
		if (reserve == null) {
			reserve = new Array<>();
			ballPoolsByType.put(type, reserve);
		}
		if (reserve.isEmpty() == false) {
			return reserve.removeIndex(0);
		}
		int index = primaryPool.getCounter() + 1;
		// 1) Extra spawner has highest priority while it still has remaining
		// quota.
		if (extraSpawner.hasPending()) {
			Ball special = extraSpawner.generate(index, pool);
			if (special != null) {
				return special;
			}
		}
		// 2) Non-append skills that still have pending work may supply the ball.
		for (RandomPosGen skill : layers) {
			if (!skill.isAppendType() && skill.hasPending()) {
				Ball guided = skill.generate(index, pool);
				if (guided != null) {
					return guided;
				}
			}
		}

		// 3) Try secondary positioned spawns.
		Ball preset = secondaryPool.pickPosition(index, pool);
		if (preset != null) {
			return groupSameColor(type, pool, preset);
		}
		// Only balls that reach the fallback count against the move budget.
		remaining -= 1;
		// 5) Fallback: base color fill-in when we still require normal balls.
		Ball standard = primaryPool.nextBall(pool);
		if (standard == null) {
			standard = game.ball2.BallFactory.createSingle(this.creator.pickColor(pool));
		}
		accumulateFlags(standard);
		// The check is for exactly zero, so the refresh and the delayed reset are scheduled once,
		// when the budget runs out.
		if (remaining == 0) {
			refreshFlags();
			this.session.getRoot().addAction(resetAction);
		}
		GameEvents.stateSignal2.invoke(this);
	// Special balls skip the append notifications and go to grouping instead.
	if (standard.getBodyType() != BallType.BaseColor) {
			return groupSameColor(type, pool, standard);
		}
		primaryPool.onBallAppended(pool, standard);
		secondaryPool.applyAppend(index, standard, pool);
		// 6) Notify append-type skills about the new ball.
		for (RandomPosGen skill : layers) {
			if (skill.isAppendType() && skill.hasPending()) {
				skill.tryInsert(index, standard, pool);
			}
		}
		return standard;
	}

	/**
	 * Balls are pushed in reverse so that pop hands them back in argument order. For example,
	 * release(a, b, c) yields a first.
	 */
	public void release(Ball... recs) {
		for (int i = recs.length - 1; i >= 0; --i) {
			ballPool.add(recs[i]);
		}
	}

	/**
	 * The run length is the number of leading base-color balls of one color at the head of the
	 * pool. If the weighted pick wants a longer run, extra balls are queued in the path reserve,
	 * followed by the candidate. For example, a run of 2 with 4 desired reserves one ball of that
	 * color and returns another.
	 */
	protected Ball groupSameColor(BallPath type, Array<Ball> pool, Ball candidate) {
		// Look for a chance to build a run of same-colored balls.
		if (pool.isEmpty() == false) {
			Ball called = pool.get(0);
			if (called.getBodyType() == BallType.BaseColor) {
				int color = called.getBodyColor();
				int extra = 1;
				for (int i = 1; i < pool.size; ++i) {
					Ball another = pool.get(i);
					if (another.getBodyType() == BallType.BaseColor && another.getBodyColor() == color) {
						++extra;
					} else {
						break;
					}
				}
				// Decide how many extra balls we want to inject in the group
				int desired = this.creator.pickWeightedColor(extra);
				if (desired > extra) {
					// Store the extra balls in the per path pool so they can be
					// consumed next
					// time.
					Array<Ball> reserve = ballPoolsByType.get(type);
					for (int i = extra + 1; i < desired; ++i) {
						reserve.add(BallColorGen.createBall(color));
					}
					reserve.add(candidate);
					return BallColorGen.createBall(color);
				}
			}
		}
		return candidate;
	}

	public GameSession getSession() {
		return this.session;
	}

	public int getLimit() {
		return limit;
	}

	public int getRemaining() {
		return remaining;
	}

	public Ball nextBall(BallPath type, Array<Ball> pool) {
		return acquireBall(type, pool);
	}

	public int getSpawnCount() {
		return spawnCount;
	}

	protected boolean allPoolsEmpty() {
		for (BallPath type : this.session.getRoot().getBoardLayer().getSquads()) {
			Array<Ball> items = ballPoolsByType.get(type);
			if (items != null && items.isEmpty() == false) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Work remains while moves are left, recycled balls exist, or any board path still holds
	 * reserved balls.
	 */
	public boolean hasWork() {
		return this.remaining > 0 || this.ballPool.size > 0 || allPoolsEmpty() == false;
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}

	public void setRemaining(int remaining) {
		this.remaining = remaining;
	}

	// Update color flags based on the remaining balls & pools.
	public void refreshFlags() {
		// While work remains, every color in the limit mask stays spawnable.
		if (hasWork()) {
			applyFlags(limit);
			return;
		}
		// Otherwise the mask becomes the union of colors on interactable active balls, skipping
		// -1. The scan stops early once the full limit is reached, and an empty board leaves the
		// mask at zero.
		Array<Ball> balls = session.getRoot().getBoardLayer().collectProjectiles();
		int mask = 0;
		for (int i = 0; i < balls.size; ++i) {
			Ball item = balls.get(i);
			if (item.isInteractable() == false) {
				continue;
			}
			int color = item.getBodyColor();
			if (color == -1) {
				continue;
			}
			mask |= color;
			if (mask == this.limit) {
				break;
			}
		}
		applyFlags(mask);
	}

}
