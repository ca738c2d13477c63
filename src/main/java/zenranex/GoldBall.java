/*
 * ZenraNex variant that creates JK金矿球 balls, cleared by EffectClearOnce, with counts and positions
 * taken from the level's goldenMine fields.
 */
package zenranex;

import app.ball.BallClearMode;
import app.ball.BallType;
import com.badlogic.gdx.utils.Array;
import app.model.Level;
import app.model.LevelTargetType;
import game.ball2.Ball;
import game.ball2.BallFactory;

public class GoldBall extends ZenraNex {

    @Override
    public BallClearMode getClearType(int clearDelayNum) {
        return BallClearMode.EffectClearOnce;
    }

    public GoldBall() {
        super(BallType.JK金矿球);
    }

    @Override
    public  Ball createBall(int flags, int maxFlags, Array<Ball> linkBalls) {
        return BallFactory.createBall(
                BallType.JK金矿球);
    }

    @Override
    public int getTargetCount(Level level) {
        return level.goldenMineNum;
    }

    /**
     * Returns null instead of a level array, as getLeftBalls also does, so callers get no data for
     * these two queries.
     */
    @Override
    public int[] mergeSortedIndices(Level level){
        return null;
    }

    @Override
    public int[] mergeSortedValues(Level level){
        return level.goldenMinePos;
    }

    @Override
    public int[] getLeftBalls(Level level){
        return null;
    }

    @Override
    public int[] getAdjacentBalls(Level level) {
        return level.goldenMineCounts;
    }

    @Override
    public int[] getBridgeBalls(Level level) {
        return level.goldenMinePRs;
    }

    /**
     * True only when the level's type is the GOLD_WOKER target and its time is positive; for
     * example, time 0 gives false even on that level type.
     */
    @Override
    public boolean hasBonus(Level level) {
        return level.getLevelType() == LevelTargetType.GOLD_WOKER.id
                && level.getTime() > 0;
    }
}
