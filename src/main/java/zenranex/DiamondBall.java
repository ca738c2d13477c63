/*
 * ZenraNex variant that creates ZS钻石球 balls carrying a randomly chosen entry from BallBits.FLAGS.
 * Its data comes from the Level's bee fields. The random bound is stored per board, so
 * onBoardReset has to run before createBall.
 */
package zenranex;

import app.ball.BallBits;
import app.ball.BallClearMode;
import app.ball.BallType;
import com.badlogic.gdx.utils.Array;
import app.model.Level;
import app.util2.RandomUtil;
import game.ball2.Ball;
import game.ball2.BallFactory;

public class DiamondBall extends ZenraNex {
    /**
     * Holds the bound for the random draw; it stays 0 until onBoardReset copies the level's ball
     * count into it.
     */
    int randomIndex;

    @Override
    public BallClearMode getClearType(int clearDelayNum) {
        return BallClearMode.ClearBySideBallCleared;
    }

    public DiamondBall() {
        super(BallType.ZS钻石球);
    }

    /**
     * The incoming flags are ignored. Instead, RandomUtil.randomInt is called with randomIndex,
     * and the result is used as the index into BallBits.FLAGS for the new ball.
     */
    @Override
    public  Ball createBall(int flags, int maxFlags, Array<Ball> linkBalls) {
        return BallFactory.createBall(
                BallType.ZS钻石球, BallBits.FLAGS[RandomUtil.randomInt( randomIndex)]);
    }

    @Override
    public int getTargetCount(Level level) {
        return level.beeNum;
    }

    @Override
    public int[] mergeSortedIndices(Level level){
        return level.beeIces;
    }

    @Override
    public int[] mergeSortedValues(Level level){
        return level.beePos;
    }

    @Override
    public int[] getAdjacentBalls(Level level) {
        return level.beeCounts;
    }

    @Override
    public int[] getBridgeBalls(Level level) {
        return level.beePRs;
    }

    @Override
    public boolean hasBonus(Level level) {
        return level.beeIsTarget;
    }

    @Override
    public void onBoardReset(Level level) {
        randomIndex = level.getBallNum();
    }
}
