/*
 * ZenraNex variant that wraps an eligible colored ball in a SnowCoverBall layer. It is cleared by
 * ShootBallHit and reports itself as special.
 */
package zenranex;

import app.ball.BallClearMode;
import app.ball.BallType;
import com.badlogic.gdx.utils.Array;
import app.model.Level;
import app.ball3.SnowCoverBall;
import game.ball2.Ball;

public class CoverBall extends ZenraNex {

    @Override
    public BallClearMode getClearType(int clearDelayNum) {
        return BallClearMode.ShootBallHit;
    }

    public CoverBall() {
        super(BallType.ZZ罩子球);
    }

    /**
     * A ball is eligible only with a BaseColor attachment and an attached list whose size is zero
     * or less; both conditions must hold.
     */
    @Override
    public boolean isLinkable(Ball ball) {
        if(!ball.hasAttachedType(BallType.BaseColor)) return false;
        return ball.getAttached().size <= 0;
    }

    @Override
    public  void onBallPlaced(Ball ball, int flags, int maxFlags, Array<Ball> linkBalls) {
        ball.addAttached(new SnowCoverBall());
    }

    @Override
    public boolean isSpecial() {
        return true;
    }

    /**
     * The adjacency and bridge data come from the level's bottle fields.
     */
    @Override
    public int[] getAdjacentBalls(Level level) {
        return level.bottleCounts;
    }

    @Override
    public int[] getBridgeBalls(Level level) {
        return level.bottlePRs;
    }

}
