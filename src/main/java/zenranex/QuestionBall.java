/*
 * ZenraNex variant that creates WH问号球 balls, cleared by ClearBySideBallCleared. It supplies only
 * adjacency and bridge data, read from the level's magic fields.
 */
package zenranex;

import app.ball.BallClearMode;
import app.ball.BallType;
import com.badlogic.gdx.utils.Array;
import app.model.Level;
import game.ball2.Ball;
import game.ball2.BallFactory;

public class QuestionBall extends ZenraNex {

    @Override
    public BallClearMode getClearType(int clearDelayNum) {
        return BallClearMode.ClearBySideBallCleared;
    }

    public QuestionBall() {
        super(BallType.WH问号球);
    }

    /**
     * flags, maxFlags and linkBalls are ignored.
     */
    @Override
    public  Ball createBall(int flags, int maxFlags, Array<Ball> linkBalls) {
        return BallFactory.createBall(BallType.WH问号球);
    }

    @Override
    public int[] getAdjacentBalls(Level level) {
        return level.magicCounts;
    }

    @Override
    public int[] getBridgeBalls(Level level) {
        return level.magicPRs;
    }
}
