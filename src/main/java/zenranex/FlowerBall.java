/*
 * ZenraNex variant that creates HD花朵球 balls carrying a random entry from BallBits.FLAGS. Its data
 * comes from the Level's spider fields. onBoardReset stores the random bound, so it has to run
 * before createBall.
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

public class FlowerBall extends ZenraNex {
    /**
     * Holds the bound for the random draw; it stays 0 until onBoardReset copies the level's ball
     * count into it.
     */
    int randomIndex;

    @Override
    public BallClearMode getClearType(int clearDelayNum) {
        return BallClearMode.ClearBySideBallCleared;
    }

    public FlowerBall() {
        super(BallType.HD花朵球);
    }

    /**
     * The incoming flags are ignored, and the flag is drawn with randomIndex as the argument to
     * RandomUtil.randomInt.
     */
    @Override
    public Ball createBall(int flags, int maxFlags, Array<Ball> linkBalls) {
        return BallFactory.createBall(BallType.HD花朵球, BallBits.FLAGS[RandomUtil.randomInt(this.randomIndex)]);
    }

    @Override
    public int getTargetCount(Level level) {
        return level.spiderNum;
    }

    @Override
    public int[] mergeSortedValues(Level level) {
        return level.spiderPos;
    }

    @Override
    public int[] getAdjacentBalls(Level level) {
        return level.spiderCounts;
    }

    @Override
    public int[] getBridgeBalls(Level level) {
        return level.spiderPRs;
    }

    @Override
    public boolean hasBonus(Level level) {
        return level.spiderIsTarget;
    }

    @Override
    public void onBoardReset(Level level) {
        this.randomIndex = level.getBallNum();
    }
}
