/*
 * ZenraNex variant that creates SJ水晶石头球 balls. It reads its target count, positions and adjacency
 * from the Level's blueStone fields and overrides the drop interval.
 */
package zenranex;

import app.ball.BallClearMode;
import app.ball.BallType;
import com.badlogic.gdx.utils.Array;
import app.model.Level;
import game.ball2.Ball;
import game.ball2.BallFactory;

public class CrystalBall extends ZenraNex {

    /**
     * A clearDelayNum of 0 picks ShootBallHit; any other value, such as 2, picks RollIntoHole.
     */
    @Override
    public BallClearMode getClearType(int clearDelayNum) {
        return clearDelayNum == 0 ? BallClearMode.ShootBallHit : BallClearMode.RollIntoHole;
    }

    public CrystalBall() {
        super(BallType.SJ水晶石头球);
    }

    @Override
    public  Ball createBall(int flags, int maxFlags, Array<Ball> linkBalls) {
        return BallFactory.createBall(BallType.SJ水晶石头球);
    }

    /**
     * A fixed 200 replaces whatever drop interval the base class would supply.
     */
    @Override
    public int getDropInterval() {
        return 200;
    }

    @Override
    public int getTargetCount(Level level) {
        return level.blueStoneNum;
    }

    @Override
    public int[] mergeSortedValues(Level level){
        return level.blueStonePos;
    }

    @Override
    public int[] getAdjacentBalls(Level level) {
        return level.blueStoneCounts;
    }

    @Override
    public int[] getBridgeBalls(Level level) {
        return level.blueStonePRs;
    }

    @Override
    public boolean hasBonus(Level level) {
        return level.blueStoneIsTarget;
    }
}
