/*
 * Holds the mutable per-level play state: a State value moved by the one-line transition methods,
 * input and guide flags, a speed buff with its countdown, and a pending score that flushScore
 * folds into score. needsUpdate joins busy, guide, blockers and state into one check, and
 * flushScore sends the mean of the recorded trail points out through GameEvents.modeSpeedSignal.
 * No transition is checked here, so any state may follow any other.
 */
package app.game;

import app.bootstrap.GameEvents;
import com.badlogic.gdx.utils.Array;

import com.badlogic.gdx.math.Vector2;

/**
 * Consolidates the transient gameplay state that changes frequently while a
 * level is running (game state, input blocking, speed buff, etc).
 */
public class GameFlow {
	/** Enumerates high-level states controlling UI and input options. */
	public enum State {
		LayerGameInit, ShowGiftDialog, ElementsShowUp, DefaultBallsRollIn, GuideStep, GamePlay, GameOverWaitRevive,
		GamePaused, GameRevive, GameOver,

	}

	private final GameSession session;
	/**
	 * Starts in LayerGameInit; only the transition methods below change it.
	 */
	private GameFlow.State state = State.LayerGameInit;
	private SpeedBuff speed = SpeedBuff.NORMAL_SPEED;
	private float buffTimer;
	private boolean inputBlocked = false;
	private boolean guideActive = false;
	public float score = 0;
	public int pendingScore = 0;
	public final Array<Vector2> trail = new Array<>();

	protected boolean busy = false;
	protected boolean frozen = false;

	/** Counter advanced by {@link #tick()}. */
	private int ticks;

	public final Array<Object> blockers = new Array<>();

	public GameFlow(GameSession session) {
		this.session = session;
	}

	/**
	 * Allowing input also turns the guide on, and disallowing it turns the guide off, so both
	 * flags always move together.
	 */
	public void setInputAllowed(boolean isAllow) {
		this.inputBlocked = !isAllow;
		this.guideActive = isAllow;
	}

	public GameFlow.State getState() {
		return state;
	}

	public int getTicks() {
		return ticks;
	}

	public float getBuffTimer() {
		return buffTimer;
	}

	public SpeedBuff getSpeed() {
		return speed;
	}

	public boolean isInputBlocked() {
		return inputBlocked;
	}

	public boolean isOver() {
		return state == GameFlow.State.GameOver || state == GameFlow.State.GameOverWaitRevive;
	}

	public boolean isBusy() {
		return busy;
	}

	/**
	 * False only in GamePlay with nothing busy, no guide and an empty blockers list; any one of
	 * these makes it true.
	 */
	public boolean needsUpdate() {
		return busy || guideActive || blockers.isEmpty() == false || state != GameFlow.State.GamePlay;
	}

	/** @return true while the game is in the revive state. */
	public boolean isRevive() {
		return state == GameFlow.State.GameRevive;
	}

	public boolean isInterrupted() {
		return isRevive() || isOver();
	}

	public boolean isGuideActive() {
		return guideActive;
	}

	public void tick() {
		++this.ticks;
	}

	public void reduceBuffTimer(float delta) {
		this.buffTimer -= delta;
	}

	/**
	 * Restarts the countdown at the mode's duration, so NORMAL_SPEED sets it to 0 and the others
	 * to 5.5; reduceBuffTimer subtracts with no floor, so the value can drop below zero.
	 */
	public void setSpeed(SpeedBuff mode) {
		this.speed = mode;
		this.buffTimer = mode.getBuffAppendTime();
	}

	/**
	 * The argument is stored as is: true blocks input, the reverse of setInputAllowed.
	 */
	public void setInputBlocked(boolean isAllow) {
		this.inputBlocked = isAllow;
	}

	public void setBusy(boolean isBusy) {
		this.busy = isBusy;
	}

	/** Set while a skill loaded with its own flag (bomb skill, TNT) waits to hit; its hit clears it. */
	public void setActive(boolean active) {
		this.frozen = active;
	}

	public void setGuideActive(boolean isAllow) {
		this.guideActive = isAllow;
	}

	public void showDefaultBalls() {
		this.state = State.DefaultBallsRollIn;
	}

	public void showElements() {
		this.state = State.ElementsShowUp;
	}

	public void setGameOver() {
		this.state = State.GameOver;
	}

	public void waitRevive() {
		this.state = State.GameOverWaitRevive;
	}

	public void pause() {
		this.state = State.GamePaused;
	}

	public void resume() {
		this.state = State.GamePlay;
	}

	public void startGuide() {
		this.state = State.GuideStep;
	}

	public void startRevive() {
		this.state = State.GameRevive;
	}

	public void flushScore() {
		int delta = pendingScore;
		// Nothing happens when no score is pending, so the trail is kept until a positive amount
		// arrives.
		if (delta <= 0)
			return;
		pendingScore = 0;
		score += delta;
		// trail.get(0) below needs at least one recorded point whenever score is pending.
		final float invert = 1f / this.trail.size;
		Vector2 prev = trail.get(0);
		Vector2 numSum = new Vector2(prev);
		for (int i = 0; i < trail.size; ++i) {
			Vector2 curr = trail.get(i);
			// prev stays at the first point, so the sum is the first point plus the mean offset
			// from it, which is the mean of all points; for (0,0) and (2,4), invert is 0.5 and the
			// result is (1,2).
			numSum.add((curr.x - prev.x) * invert, (curr.y - prev.y) * invert);
		}
		trail.clear();
		GameEvents.modeSpeedSignal.invoke(session, numSum.x, numSum.y);
	}
}
