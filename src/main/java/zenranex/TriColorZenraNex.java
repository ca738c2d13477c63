/*
 * Ball config for BallType.SS三色球 that overrides each Level-reading hook. Here mergeSortedIndices
 * returns tricolorIces directly instead of merging, and getLeftBalls returns triColorIceLayerPRs.
 */
package zenranex;

import app.ball.BallClearMode;
import app.ball.BallType;
import com.badlogic.gdx.utils.Array;
import app.model.Level;
import game.ball2.Ball;
import game.ball2.BallFactory;

public  class TriColorZenraNex extends ZenraNex {
    public TriColorZenraNex() {
        super(BallType.SS三色球);
    }

    @Override
    public BallClearMode getClearType(int linkSize) {
        return BallClearMode.ShootBallHitAndClear;
    }

    @Override
    public Ball createBall(int row, int col, Array<Ball> dropQueue) {
        return BallFactory.createBall(BallType.SS三色球);
    }

    @Override
    public int getTargetCount(Level level) {
        return level.tricolorNum;
    }

    @Override
    public int[] mergeSortedIndices(Level level) {
        return level.tricolorIces;
    }

    @Override
    public int[] mergeSortedValues(Level level) {
        return level.tricolorPos;
    }

    @Override
    public int[] getLeftBalls(Level level) {
        return level.triColorIceLayerPRs;
    }

    @Override
    public int[] getAdjacentBalls(Level level) {
        return level.triColorCounts;
    }

    @Override
    public int[] getBridgeBalls(Level level) {
        return level.triColorPRs;
    }
}
