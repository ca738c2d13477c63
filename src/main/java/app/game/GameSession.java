/*
 * Builds and holds everything one level run shares: the level, counters, statistics, the GameFlow
 * state and the BallFactory, plus a type-keyed service map and a root layer set later. The
 * constructor works out the three star score thresholds, either taken from the level or derived
 * from its move limit and target score, and keeps matching ratios of the total.
 */
package app.game;

import com.badlogic.gdx.utils.Array;
import app.layer.GameLayer;
import app.model.Level;

import com.badlogic.gdx.data.GameStatistics;
import com.badlogic.gdx.data.types.ItemType;
import com.badlogic.gdx.service.gameplay.StarScoreConfigsService;

import java.util.HashMap;
import java.util.Map;

/**
 * Central state container for a single level session.
 */
public class GameSession {
	private GameLayer root;

	/** Core descriptor of the active level. */
	public final Level level;
	public final GameCounters counters = new GameCounters();
	public final GameStatistics statistics = new GameStatistics();
	/**
	 * Defaults, kept when the level gives no star scores and overwritten from the given thresholds
	 * otherwise.
	 */
	private float smallRatio = 0.25f;
	private float midRatio = 0.5f;
	private float largeRatio = 0.75f;

	public final int firstCount;
	public final int secondCount;
	public final int thirdCount;
	public final int totalCount;
	public final boolean fixedSpeed;
	public final GameFlow flow;

	public final Array<ItemType> ballQueueA = new Array<>(3);
	public final Array<ItemType> ballQueueB = new Array<>(3);
	public final BallFactory ballFactory;

	public final Map<Class<?>, Object> services = new HashMap<>();

	private int levelIndex = 1;
	private int stepIndex = 1;

	public GameSession(Level level) {
		this.level = level;
		// Bonus stages start from zero combo and zero score on the level itself.
		if (level.isBonusStage()) {
			level.setComboCount(0);
			level.setCurrentScore(0);
		}
		if (level.getStar1Score() != 0) {
			this.firstCount = level.getStar1Score();
			this.secondCount = level.getStar2Score();
			this.thirdCount = level.getStar3Score();
			this.totalCount = level.getStar3Threshold();
			// Update the star ratios to reflect provided thresholds.
			this.smallRatio = firstCount / (float) totalCount;
			this.midRatio = secondCount / (float) totalCount;
			this.largeRatio = thirdCount / (float) totalCount;
		} else {
			// With a move limit of 20 and a target score of 500, the total is 10000 and the stars
			// fall at 2500, 5000 and 7500; the int casts drop any fraction.
			this.totalCount = level.getMoveLimit() * StarScoreConfigsService.getTargetScore(level);
			this.firstCount = (int) (totalCount * smallRatio);
			this.secondCount = (int) (totalCount * midRatio);
			this.thirdCount = (int) (totalCount * largeRatio);
		}

		this.fixedSpeed = false;
		// Created last, since the BallFactory constructor reads session.level.
		this.flow = new GameFlow(this);
		this.ballFactory = new BallFactory(this);
	}

	public static void prepare() {
	}

	/**
	 * Only 1 raises combos; any other value does nothing.
	 */
	public void incrementCounter(int counter) {
		if (counter == 1) {
			this.counters.combos++;
		}
	}

	/**
	 * Retrieve the service registered in {@link #services} for the given type.
	 */
	@SuppressWarnings("unchecked")
	public <T> T getService(Class<T> type) {
		// Returns null for an unregistered type; a value of another type fails with
		// ClassCastException where the caller assigns it.
		return (T) services.get(type);
	}

	public int getLevelIndex() {
		return levelIndex;
	}

	public float getSmallRatio() {
		return smallRatio;
	}

	public float getMidRatio() {
		return midRatio;
	}

	public float getLargeRatio() {
		return largeRatio;
	}

	/**
	 * Null until setRoot is called; BallFactory reaches the board and effect layers through it.
	 */
	public GameLayer getRoot() {
		return root;
	}

	public void setRoot(GameLayer root) {
		this.root = root;
	}
}
