/*
 * ZenraNex variant that creates N鸟球 balls, cleared by ClearBySideBallCleared. Each per-level query
 * maps directly to one of the Level's bird fields.
 */
package zenranex;

import app.ball.BallClearMode;
import app.ball.BallType;
import com.badlogic.gdx.utils.Array;
import app.model.Level;
import app.ball3.FeatherBall;
import game.ball2.Ball;
import game.ball2.BallFactory;

public class BirdBall extends ZenraNex {

    @Override
    public BallClearMode getClearType(int clearDelayNum) {
        return BallClearMode.ClearBySideBallCleared;
    }

    public BirdBall() {
        super(BallType.N鸟球);
    }

    /**
     * A FeatherBall carrying flags is attached only when flags is positive. For example, flags 2
     * attaches FeatherBall(2), while 0 or a negative value leaves the ball bare.
     */
    @Override
    public  Ball createBall(int flags, int maxFlags, Array<Ball> linkBalls) {
        Ball res = BallFactory.createBall(BallType.N鸟球);
        if (flags > 0) {
            res.addAttached(new FeatherBall(flags));
        }
        return res;
    }

    @Override
    public int getTargetCount(Level level) {
        return level.birdNum;
    }

    @Override
    public int[] mergeSortedIndices(Level level) {
        return level.birdIces;
    }

    @Override
    public int[] mergeSortedValues(Level level) {
        return level.birdPos;
    }

    @Override
    public int[] getLeftBalls(Level level) {
        return level.birdIceLayerPRs;
    }

    @Override
    public int[] getAdjacentBalls(Level level) {
        return level.birdCounts;
    }

    @Override
    public int[] getBridgeBalls(Level level) {
        return level.birdPRs;
    }

    /**
     * Returns the level's birdIsTarget flag unchanged.
     */
    @Override
    public boolean hasBonus(Level level) {
        return level.birdIsTarget;
    }
}
