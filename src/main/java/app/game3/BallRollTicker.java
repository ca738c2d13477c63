/*
 * Advances the board's squads on fixed time steps while the game flow is rolling balls in,
 * playing, or waiting to revive. update reads the shared GameFlow state each frame and picks one
 * tick routine. During play, tickBySpeed counts down any timed speed buff and then runs the branch
 * for the current speed. Each routine adds the frame delta to its own accumulator and fires one
 * board call when the accumulator passes its step, keeping the remainder. The unnamed Action calls
 * update from the skill layer once addTicker has registered it.
 */
package app.game3;

import app.game.GameFlow;
import app.game.GameSession;
import app.game.SpeedBuff;
import app.layer.GameLayer;

import com.badlogic.gdx.scenes.scene2d.Action;

/* 炮台滚动刷新. */
public class BallRollTicker extends GameContext {

	public BallRollTicker(GameLayer game, GameSession session) {
		super(game, session);
	}

	/**
	 * Accumulators in seconds, one per routine, so switching modes never carries time from one
	 * step size into another.
	 */
	float rollInTick;
	private float reviveTick;
	private float backwardTick, slowTick;
	private float normalTick, durationTick;

	/**
	 * Returns false so the action never completes and runs again on every frame while it stays on
	 * the skill layer.
	 */
	protected Action tickAction = new Action() {
		public boolean act(float delta) {
			update(delta);
			return false;
		}
	};

	/** 正常速度下的定时推进 */
	private void tickNormal(float delta) {
		// Does nothing until the flow no longer needs an update, so no refresh fires and input is
		// not blocked while a previous refresh is pending.
		if (session.flow.needsUpdate())return;
		
		normalTick += delta;
		if (normalTick >= 0.0066666678f) {
			// Subtracting the step keeps the overshoot: a delta of 0.01 fires once and leaves
			// about 0.0033 for the next frame. At most one step fires per call, even when delta
			// spans several steps.
			normalTick -= 0.0066666678f;
			game.getBoardLayer().refreshSquadsByFlag(true);
		}
		session.flow.setInputBlocked(true);
	}

	private void tickBySpeed(float delta) {
		GameFlow flow = session.flow;
		// Read before the expiry check below, so on the frame a buff runs out its own branch still
		// runs once with the old state.
		SpeedBuff state = flow.getSpeed();
		if (state.isBuffType()) {
			flow.reduceBuffTimer(delta);
			if (flow.getBuffTimer() <= 0.0f) {
				flow.setSpeed(SpeedBuff.NORMAL_SPEED);
			}
		}
		switch (state) {
		case BACKWARD: tickBackward(delta); break;
		case STOP: tickStop(); break;
		case SLOW_DOWN: tickSlowDown(delta); break;
		default:
			// 按关卡的默认速度推进
			tickDuration(delta);
			tickNormal(delta);
		}
	}

	/** 复活切换 */
	private void tickRevive(float delta) {
		// Waits while the flow is busy, for example when paused, and when the board has no squads.
		if (session.flow.isBusy() || game.getBoardLayer().getSquadCount() < 1) return;
		boolean allSquadReady = game.getBoardLayer().squadsReady();
		if (allSquadReady) {
			// Once every squad is ready, control passes to the flow controller and this frame adds
			// no time to reviveTick.
			game.getFlowController().revivePlayer();
			return;
		}
		reviveTick += delta;
		if (reviveTick >= 0.0066666678f) {
			reviveTick -= 0.0066666678f;
			game.getBoardLayer().resetSquadFlags();
		}
	}

	/** 初始滚入 */
	private void tickRollIn(float delta) {
		rollInTick += delta;
		if (rollInTick >= 0.0066666678f) {
			rollInTick -= 0.0066666678f;
			game.getBoardLayer().pauseSquads();
		}
	}

	private void tickBackward(float delta) {
		if (game.getBoardLayer().allSquadsLaunched()) {
			session.flow.setSpeed(SpeedBuff.NORMAL_SPEED);
			// The zero delta runs the normal branch once without adding time. The speed is already
			// NORMAL_SPEED, so it does not come back here.
			tickBySpeed(0.0f);
			return;
		}
		backwardTick += delta;
		if (backwardTick >= 0.023076924f) {
			backwardTick -= 0.023076924f;
			game.getBoardLayer().standbySquads();
		}
	}

	private void tickSlowDown(float delta) {
		if (game.getBoardLayer().allSquadsLaunched()) {
			// Slow-down is the only buff that removes an overlay when it ends early.
			game.getItemLayer().clearFrostOverlay();
			session.flow.setSpeed(SpeedBuff.NORMAL_SPEED);
			tickBySpeed(0.0f);
			return;
		}
		slowTick += delta;
		if (slowTick >= 0.06f) {
			slowTick -= 0.06f;
			game.getBoardLayer().refreshSquads();
		}
	}

	/**
	 * Adds no time: the stop lasts until all squads have launched or the buff timer runs out.
	 */
	private void tickStop() {
		if (!game.getBoardLayer().allSquadsLaunched()) {
			return;
		}
		session.flow.setSpeed(SpeedBuff.NORMAL_SPEED);
		tickBySpeed(0.0f);
	}

	private void tickDuration(float delta) {
		durationTick += delta;
		// The step comes from the level on every call, so a change to the level speed takes effect
		// on the next frame.
		float gap = session.level.getSpeed();
		if (durationTick >= gap) {
			durationTick -= gap;
			if (!session.flow.needsUpdate()) {
				game.getBoardLayer().refreshSquadsByFlag(false);
				session.flow.setInputBlocked(true);
			}
		}
	}

	// -----------------------------------
	public void update(float delta) {
		GameFlow.State mode = session.flow.getState();
		if (mode == GameFlow.State.DefaultBallsRollIn) { // 初始滚入
			tickRollIn(delta);
			return;
		}
		if (mode == GameFlow.State.GamePlay) { // 游戏中
			tickBySpeed(delta);
			return;
		}
		if (mode ==GameFlow.State.GameRevive) { // 复活切换
			tickRevive(delta);
		}
	}

	public void addTicker() {
		// Registered as a unique front action, so a second call is expected not to add another
		// copy of the ticker.
		game.getSkillLayer().addUniqueFrontAction(tickAction);
	}
}
