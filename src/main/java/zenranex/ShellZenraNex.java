/*
 * Ball config for BallType.BK贝壳球 that builds plain balls and reads the jelly fields of Level for
 * its target count, positions, counts and PRs.
 */
package zenranex;

import app.ball.BallClearMode;
import app.ball.BallType;
import com.badlogic.gdx.utils.Array;
import app.model.Level;
import game.ball2.Ball;
import game.ball2.BallFactory;

public class ShellZenraNex extends ZenraNex {
    public ShellZenraNex() {
        super(BallType.BK贝壳球);
    }

    @Override
    public BallClearMode getClearType(int linkSize) {
        // Link size is ignored: every link gives ClearBySideBallCleared, unlike BarrelZenraNex,
        // which switches to None above 2.
        return BallClearMode.ClearBySideBallCleared;
    }

    @Override
    public Ball createBall(int row, int col, Array<Ball> dropQueue) {
        return BallFactory.createBall(BallType.BK贝壳球);
    }

    @Override
    public int getTargetCount(Level level) {
        return level.jellyNum;
    }

    @Override
    public int[] mergeSortedValues(Level level) {
        return level.jellyPos;
    }

    @Override
    public int[] getAdjacentBalls(Level level) {
        return level.jellyCounts;
    }

    @Override
    public int[] getBridgeBalls(Level level) {
        return level.jellyPRs;
    }
}
