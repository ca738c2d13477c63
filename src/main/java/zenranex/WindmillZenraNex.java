/*
 * Ball config for BallType.FC风车球 that sets only its clear mode and ball creation. Every
 * Level-reading hook keeps the base defaults, so it reports 0 targets and hasTargets is always
 * false.
 */
package zenranex;

import app.ball.BallClearMode;
import app.ball.BallType;
import com.badlogic.gdx.utils.Array;
import game.ball2.Ball;
import game.ball2.BallFactory;

public  class WindmillZenraNex extends ZenraNex {
    public WindmillZenraNex() {
        super(BallType.FC风车球);
    }

    @Override
    public BallClearMode getClearType(int linkSize) {
        return BallClearMode.ShootBallHitAndClear;
    }

    @Override
    public Ball  createBall(int row, int col, Array<Ball> dropQueue) {
        return BallFactory.createBall(BallType.FC风车球);
    }
}
