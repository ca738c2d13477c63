/*
 * ZenraNex variant that attaches a firefly layer to an eligible colored ball. It is cleared by
 * ClearByAppendBallCleared and reads adjacency data from the level's glowworm fields.
 */
package zenranex;

import app.ball.BallClearMode;
import app.ball.BallType;
import com.badlogic.gdx.utils.Array;
import app.model.Level;
import game.ball2.Ball;

public class FireflyBall extends ZenraNex {

    @Override
    public BallClearMode getClearType(int clearDelayNum) {
        return BallClearMode.ClearByAppendBallCleared;
    }

    public FireflyBall() {
        super(BallType.YH萤火虫);
    }

    /**
     * A ball is eligible only with a BaseColor attachment and an attached list whose size is zero
     * or less.
     */
    @Override
    public boolean isLinkable(Ball ball) {
        if(!ball.hasAttachedType(BallType.BaseColor)) return false;
        return ball.getAttached().size <= 0;
    }

    /**
     * The layer is added on every placement, without checking the flags.
     */
    @Override
    public  void onBallPlaced(Ball ball, int flags, int maxFlags, Array<Ball> linkBalls) {
        ball.addAttached(new app.ball3.FireflyBall());
    }

    @Override
    public int[] getAdjacentBalls(Level level) {
        return level.glowwormCounts;
    }

    @Override
    public int[] getBridgeBalls(Level level) {
        return level.glowwormPRs;
    }
}
