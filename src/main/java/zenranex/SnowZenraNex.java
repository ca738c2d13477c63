/*
 * Ball config for BallType.X雪球 that clears with ShootBallHitAndClear and supplies only snow counts
 * and PRs from Level.
 */
package zenranex;

import app.ball.BallClearMode;
import app.ball.BallType;
import com.badlogic.gdx.utils.Array;
import app.model.Level;
import game.ball2.Ball;
import game.ball2.BallFactory;

public  class SnowZenraNex extends ZenraNex {
    public SnowZenraNex() {
        super(BallType.X雪球);
    }

    @Override
    public BallClearMode getClearType(int linkSize) {
        return BallClearMode.ShootBallHitAndClear;
    }

    @Override
    public Ball createBall(int row, int col, Array<Ball> dropQueue) {
        return BallFactory.createBall(BallType.X雪球);
    }

    /**
     * Since getTargetCount and mergeSortedValues are not overridden, this type reports 0 targets
     * and null positions, while hasTargets still depends on snowCounts being non-empty.
     */
    @Override
    public int[] getAdjacentBalls(Level level) {
        return level.snowCounts;
    }

    @Override
    public int[] getBridgeBalls(Level level) {
        return level.snowPRs;
    }
}
