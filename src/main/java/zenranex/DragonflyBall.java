/*
 * ZenraNex variant that creates QT蜻蜓球 balls, cleared by RollIntoHole. Each per-level query maps
 * directly to one of the Level's stone fields.
 */
package zenranex;

import app.ball.BallClearMode;
import app.ball.BallType;
import com.badlogic.gdx.utils.Array;
import app.model.Level;
import app.ball3.FeatherBall;
import game.ball2.Ball;
import game.ball2.BallFactory;

public class DragonflyBall extends ZenraNex {

    @Override
    public BallClearMode getClearType(int clearDelayNum) {
        return BallClearMode.RollIntoHole;
    }

    public DragonflyBall() {
        super(BallType.QT蜻蜓球);
    }

    /**
     * A FeatherBall carrying flags is attached only when flags is positive. For example, flags 4
     * attaches FeatherBall(4), while 0 leaves the ball bare; maxFlags and linkBalls are not used.
     */
    @Override
    public  Ball createBall(int flags, int maxFlags, Array<Ball> linkBalls) {
        Ball res = BallFactory.createBall(
                BallType.QT蜻蜓球);
        if (flags > 0) {
            res.addAttached(new FeatherBall(flags));
        }
        return res;
    }

    @Override
    public int getTargetCount(Level level) {
        return level.stoneNum;
    }

    @Override
    public int[] mergeSortedIndices(Level level){
        return level.stoneIces;
    }

    @Override
    public int[] mergeSortedValues(Level level){
        return level.stonePos;
    }

    @Override
    public int[] getLeftBalls(Level level) {
        return level.stoneIceLayerPRs;
    }

    @Override
    public int[] getAdjacentBalls(Level level) {
        return level.stoneCounts;
    }

    @Override
    public int[] getBridgeBalls(Level level) {
        return level.stonePRs;
    }

    /**
     * Returns the level's stoneIsTarget flag unchanged.
     */
    @Override
    public boolean hasBonus(Level level) {
        return level.stoneIsTarget;
    }
}
