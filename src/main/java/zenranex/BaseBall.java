/*
 * ZenraNex variant for plain colored balls. They are cleared by LinkClear, and each ball is
 * created through BallFactory.createSingle with the given flags.
 */
package zenranex;

import app.ball.BallClearMode;
import app.ball.BallType;
import com.badlogic.gdx.utils.Array;
import game.ball2.Ball;
import game.ball2.BallFactory;

public class BaseBall extends ZenraNex {

    @Override
    public BallClearMode getClearType(int clearDelayNum) {
        return BallClearMode.LinkClear;
    }

    public BaseBall() {
        super(BallType.BaseColor);
    }

    /**
     * maxFlags and linkBalls are ignored; only flags reaches the factory.
     */
    @Override
    public  Ball createBall(int flags, int maxFlags, Array<Ball> linkBalls) {
        return BallFactory.createSingle(flags);
    }
}
