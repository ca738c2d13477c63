/*
 * Tracks the fixed, ordered positions at which one ball type must appear in the chain. Positions
 * and their slot parameters come from the type, already sorted, and placedCount is the index of
 * the next slot. FixedPosGenManager passes its running counter, and a slot fires only when that
 * counter equals the next position exactly. Slots are used strictly in order, and each one is used
 * once.
 */
package app.ball2;

import zenranex.ZenraNex;

import app.model.Level;

import game.ball2.Ball;

import com.badlogic.gdx.utils.Array;

import java.util.Arrays;

public class FixedPosBallState {
	public final ZenraNex type;
	/**
	 * placedCount counts slots used up; both arrays are read at this index.
	 */
	int totalCount, placedCount;
	int positions[];
	/** slot参数 */
	int params[];
	
	public FixedPosBallState(ZenraNex type, Level config) {
		this.type = type;
		this.totalCount = type.getTargetCount(config);
		this.positions = type.mergeSortedValues(config);
		this.params = type.mergeSortedIndices(config);
	}
	
	/**
	 * Missing or short params give 0 for that slot.
	 */
	private int paramAt(int idx) {
		if (params != null && idx >= 0 && params.length > idx) {
			return params[idx];
		}
		return 0;
	}
	
	public boolean tryPlace(int counter, Ball append, FixedPosGenManager manager, Array<Ball> balls) {
		if (placedCount >= totalCount || positions[placedCount] != counter) {
			return false;
		}
		// The slot counts as used before the linkable check, so a ball the type rejects still uses
		// it up and false is returned.
		placedCount++;
		if(type.isLinkable(append)) {
			type.onBallPlaced(append, counter, paramAt(placedCount - 1), balls);
			return true;
		}
		return false;
	}
	
	public Ball tryCreate(int counter, FixedPosGenManager manager, Array<Ball> balls) {
		if (placedCount < totalCount && positions[placedCount] == counter) {
			// The slot is used even when spawnBall returns null; the manager then moves on to the
			// next state.
			Ball ball = type.spawnBall(paramAt(placedCount), counter, manager, balls);
			placedCount++;
			if(ball != null) {
				return ball;
			}
		}
		return null;
	}
	
	@Override
	public String toString() {
		return "{Ball["+type.type+"] Num("+placedCount+")["+totalCount+"] "
				+ "Pos["+Arrays.toString(positions)+"] param["+Arrays.toString(params)+"]" +
				"}";
	}
}
