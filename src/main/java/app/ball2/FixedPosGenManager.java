/*
 * Places special balls at fixed positions in the generated chain. One FixedPosBallState is built
 * for each registered type whose target count for the level is above 0. nextBall advances a shared
 * counter and lets non-append states create a ball at that position. onBallAppended lets
 * append-type states decorate the ball just added at the same counter, so it must follow the
 * counter step for that ball.
 */
package app.ball2;

import zenranex.ZenraNex;

import app.model.Level;

import game.ball2.Ball;

import com.badlogic.gdx.utils.Array;

import app.util2.Log;

/**
 * 固定Postion的方式插入
 */
public class FixedPosGenManager {
	private int counter = 0;
	private final Level config;
	private Array<FixedPosBallState> states = new Array<FixedPosBallState>();

	public FixedPosGenManager(Level config) {
		this.config = config;
		// Builds the states at once, so the manager is usable right after construction.
		reset();
	}

	/** 获得定位球 */
	public Ball nextBall(Array<Ball> balls) {
		// Incremented first, so the first generated ball is position 1.
		counter++;
		// States are tried in registry order; the first one that returns a ball wins the position.
		for (FixedPosBallState s : states) {
			//追加类型的球不在这里生成
			if (s.type.type.isAppendType) {
				continue;
			}
			Ball ball = s.tryCreate(counter, this, balls);
			if (ball != null) {
				return ball;
			}
		}
		return null;
	}
	
	/**
	 * 尝试在这个位置上追加一个球
	 */
	public void onBallAppended(Array<Ball> balls, Ball bombBoom) {
		for (FixedPosBallState s : states) {
			//只处理追加类型
			if (s.type.type.isAppendType) {
				// Uses the counter as it stands without stepping it, so it pairs with the most
				// recent nextBall call.
				s.tryPlace(counter, bombBoom, this, balls);
			}
		}
	}

	public int getCounter() {
		return counter;
	}

	/** 	reset data */
	public void reset() {
		counter = 0;
		states.clear();
		// Registry iteration order sets state order, and so the priority in nextBall.
		for (ZenraNex e : ZenraNex.registry.values()) {
			if (e.getTargetCount(config) > 0) {
				FixedPosBallState state = new FixedPosBallState(e, config);
				Log.trace("BallFixPosGenHelper", "FixPosGen:"+state);
				states.add(state);
			}
		}
	}
}
