/*
 * ZenraNex variant that creates SD闪电球 balls, cleared by ShootBallHitAndClear. Its target count,
 * positions and adjacency come from the level's lightning fields.
 */
package zenranex;

import app.ball.BallClearMode;
import app.ball.BallType;
import com.badlogic.gdx.utils.Array;
import app.model.Level;
import game.ball2.Ball;
import game.ball2.BallFactory;

public class LightningBall extends ZenraNex {

    @Override
    public BallClearMode getClearType(int clearDelayNum) {
        return BallClearMode.ShootBallHitAndClear;
    }

    public LightningBall() {
        super(BallType.SD闪电球);
    }

    /**
     * flags, maxFlags and linkBalls are ignored, so every ball comes out the same.
     */
    @Override
    public  Ball createBall(int flags, int maxFlags, Array<Ball> linkBalls) {
        return BallFactory.createBall(
                BallType.SD闪电球);
    }

    @Override
    public int getTargetCount(Level level) {
        return level.lightningNum;
    }

    @Override
    public int[] mergeSortedValues(Level level){
        return level.lightningPos;
    }

    @Override
    public int[] getAdjacentBalls(Level level) {
        return level.lightningCounts;
    }

    @Override
    public int[] getBridgeBalls(Level level) {
        return level.lightningPRs;
    }
}
