/*
 * Ball config for BallType.KL骷髅头 that clears with ShootBallHitAndClear whatever the link size and
 * reads the lava fields of Level, using lavaIsTarget as its bonus flag.
 */
package zenranex;

import app.ball.BallClearMode;
import app.ball.BallType;
import com.badlogic.gdx.utils.Array;
import app.model.Level;
import game.ball2.Ball;
import game.ball2.BallFactory;

public  class SkullZenraNex extends ZenraNex {
    public SkullZenraNex() {
        super(BallType.KL骷髅头);
    }

    @Override
    public BallClearMode getClearType(int linkSize) {
        return BallClearMode.ShootBallHitAndClear;
    }

    @Override
    public Ball createBall(int row, int col, Array<Ball> dropQueue) {
        // Row, column and drop queue are ignored; each call returns a new ball from the factory.
        return BallFactory.createBall(BallType.KL骷髅头);
    }

    @Override
    public int getTargetCount(Level level) {
        return level.lavaNum;
    }

    @Override
    public int[] mergeSortedValues(Level level) {
        return level.lavaPos;
    }

    @Override
    public int[] getAdjacentBalls(Level level) {
        return level.lavaCounts;
    }

    @Override
    public int[] getBridgeBalls(Level level) {
        return level.lavaPRs;
    }

    @Override
    public boolean hasBonus(Level level) {
        return level.lavaIsTarget;
    }
}
