/*
 * ZenraNex variant that creates HD蝴蝶球 balls. It answers each per-level query from the Level's
 * butterFly fields, and its clear mode depends on the delay count it is given.
 */
package zenranex;

import app.ball.BallClearMode;
import app.ball.BallType;
import com.badlogic.gdx.utils.Array;
import app.model.Level;
import game.ball2.Ball;
import game.ball2.BallFactory;

public class ButterflyBall extends ZenraNex {

    /**
     * A clearDelayNum of 0 picks ShootBallHit; any other value, for example 1 or a negative
     * number, picks ClearBySideBallCleared.
     */
    @Override
    public BallClearMode getClearType(int clearDelayNum) {
        return clearDelayNum == 0 ? BallClearMode.ShootBallHit : BallClearMode.ClearBySideBallCleared;
    }

    public ButterflyBall() {
        super(BallType.HD蝴蝶球);
    }

    /**
     * flags, maxFlags and linkBalls are ignored, so every ball comes out the same.
     */
    @Override
    public  Ball createBall(int flags, int maxFlags, Array<Ball> linkBalls) {
        return BallFactory.createBall(BallType.HD蝴蝶球);
    }

    @Override
    public int getTargetCount(Level level) {
        return level.butterFlyNum;
    }

    @Override
    public int[] mergeSortedIndices(Level level){
        return level.butterFlyIces;
    }

    @Override
    public int[] mergeSortedValues(Level level){
        return level.butterFlyPos;
    }

    @Override
    public int[] getLeftBalls(Level level) {
        return level.butterFlyIceLayerPRs;
    }

    @Override
    public int[] getAdjacentBalls(Level level) {
        return level.butterFlyCounts;
    }

    @Override
    public int[] getBridgeBalls(Level level) {
        return level.butterFlyPRs;
    }

    @Override
    public boolean hasBonus(Level level) {
        return level.butterFlyIsTarget;
    }
}
