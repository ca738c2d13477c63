/*
 * Position generator that, on each reset, clears its queues and queues balls from positions read
 * as per-zone counts; the default {0} queues none.
 */
package app.ball.special;

import app.model.Level;

import zenranex.ZenraNex;

import app.ball.BallType;

import app.ball2.RandomPosGen;

public class BallPosGen extends RandomPosGen {
	public int[] positions = {0};
    
    public BallPosGen(Level level) {
    	super(ZenraNex.getConfig(BallType.SD闪电球), level);
    }
    
    @Override
    public void initFrom(Level level) {
    	clearQueues();
    	// Called from the superclass constructor before positions is assigned, so that first call
    	// gets null and returns at once.
    	insertAll(level.getMoveLimit(), positions, null, null);
	}
}
