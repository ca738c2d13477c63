/*
 * ZenraNex variant that attaches a vine layer to an eligible colored ball. It is cleared by
 * ClearByAppendBallCleared, reports itself as fixed, and reads its data from the level's cage
 * fields.
 */
package zenranex;

import app.ball.BallClearMode;
import app.ball.BallType;
import com.badlogic.gdx.utils.Array;
import app.model.Level;
import game.ball2.Ball;

public class VineBall extends ZenraNex {

    @Override
    public BallClearMode getClearType(int clearDelayNum) {
        return BallClearMode.ClearByAppendBallCleared;
    }

    public VineBall() {
        super(BallType.TM藤蔓);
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
     * The vine layer is added on every placement, without checking the flags.
     */
    @Override
    public  void onBallPlaced(Ball ball, int flags, int maxFlags, Array<Ball> linkBalls) {
        ball.addAttached(new app.ball3.VineBall());
    }

    @Override
    public boolean isFixed() {
        return true;
    }
    
    @Override
    public int getTargetCount(Level level) {
        return level.cageNum;
    }

    @Override
    public int[] mergeSortedValues(Level level) {
        return level.cagePos;
    }

    @Override
    public int[] getAdjacentBalls(Level level) {
        return level.cageCounts;
    }

    @Override
    public int[] getBridgeBalls(Level level) {
        return level.cagePRs;
    }
}
