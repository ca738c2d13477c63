/*
 * Ball config for BallType.MT木桶球 that creates plain balls of that type and maps its Level hooks to
 * the wood fields: woodNum, woodPos, woodCounts and woodPRs.
 */
package zenranex;

import app.ball.BallClearMode;
import app.ball.BallType;
import com.badlogic.gdx.utils.Array;
import app.model.Level;
import game.ball2.Ball;
import game.ball2.BallFactory;

public  class BarrelZenraNex extends ZenraNex {
    public BarrelZenraNex() {
        super(BallType.MT木桶球);
    }

    @Override
    public BallClearMode getClearType(int linkSize) {
        // Links longer than 2 yield None and shorter ones ClearBySideBallCleared; for example, a
        // link of 3 gives None and a link of 2 gives ClearBySideBallCleared.
        if (linkSize>2){
            return BallClearMode.None;
        }
        return BallClearMode.ClearBySideBallCleared;
    }

    @Override
    public Ball createBall(int row, int col, Array<Ball> dropQueue) {
        // Row, column and drop queue are ignored; each call builds a fresh ball of the same type.
        return BallFactory.createBall(BallType.MT木桶球);
    }

    @Override
    public int getTargetCount(Level level) {
        return level.woodNum;
    }

    @Override
    public int[] mergeSortedValues(Level level) {
        return level.woodPos;
    }

    @Override
    public int[] getAdjacentBalls(Level level) {
        return level.woodCounts;
    }

    @Override
    public int[] getBridgeBalls(Level level) {
        return level.woodPRs;
    }
}
