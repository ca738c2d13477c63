/*
 * ZenraNex variant that creates ND鸟蛋球 balls, cleared by ClearBySideBallCleared. Its target count
 * and positions come from the level's thorn fields.
 */
package zenranex;

import app.ball.BallClearMode;
import app.ball.BallType;
import com.badlogic.gdx.utils.Array;
import app.model.Level;
import game.ball2.Ball;
import game.ball2.BallFactory;

public class EggBall extends ZenraNex {

    @Override
    public BallClearMode getClearType(int clearDelayNum) {
        return BallClearMode.ClearBySideBallCleared;
    }

    public EggBall() {
        super(BallType.ND鸟蛋球);
    }

    /**
     * flags, maxFlags and linkBalls are ignored, so every ball is identical.
     */
    @Override
    public  Ball createBall(int flags, int maxFlags, Array<Ball> linkBalls) {
        return BallFactory.createBall(BallType.ND鸟蛋球);
    }

    @Override
    public int getTargetCount(Level level) {
        return level.thornNum;
    }

    @Override
    public int[] mergeSortedValues(Level level){
        return level.thornPos;
    }
}
