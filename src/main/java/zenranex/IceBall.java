/*
 * ZenraNex variant that freezes an eligible colored ball by attaching a feather layer. It is
 * cleared by ShootBallHit and reports itself as special, and all per-level data comes from the
 * level's ice fields.
 */
package zenranex;

import app.ball.BallClearMode;
import app.ball.BallType;
import com.badlogic.gdx.utils.Array;
import app.model.Level;
import app.ball3.FeatherBall;
import game.ball2.Ball;

public class IceBall extends ZenraNex {

    @Override
    public BallClearMode getClearType(int clearDelayNum) {
        return BallClearMode.ShootBallHit;
    }

    public IceBall() {
        super(BallType.B冰);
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
     * The layer is always one above maxFlags: maxFlags 2 gives FeatherBall(3), and maxFlags 0
     * gives FeatherBall(1).
     */
    @Override
    public  void onBallPlaced(Ball ball, int flags, int maxFlags, Array<Ball> linkBalls) {
        ball.addAttached(new FeatherBall(maxFlags + 1));
    }

    @Override
    public boolean isSpecial() {
        return true;
    }

    @Override
    public int getTargetCount(Level level) {
        return level.iceNum;
    }

    @Override
    public int[] mergeSortedIndices(Level level){
        return level.ices;
    }

    @Override
    public int[] mergeSortedValues(Level level){
        return level.icePos;
    }

    @Override
    public int[] getLeftBalls(Level level) {
        return level.iceLayerPRs;
    }

    @Override
    public int[] getAdjacentBalls(Level level) {
        return level.iceCounts;
    }

    @Override
    public int[] getBridgeBalls(Level level) {
        return level.icePRs;
    }
}
