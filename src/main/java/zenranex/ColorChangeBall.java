/*
 * ZenraNex variant that decorates existing colored balls rather than creating new ones.
 * onBallPlaced attaches a color-change layer whose strength is copied from the level's
 * discolorTime in onBoardReset. onBoardReset must therefore run before any placement, or the
 * strength stays at its initial 0.
 */
package zenranex;

import app.ball.BallClearMode;
import app.ball.BallType;
import com.badlogic.gdx.utils.Array;
import app.model.Level;
import app.ball3.FeatherBall;
import game.ball2.Ball;

public class ColorChangeBall extends ZenraNex {
    float strength;

    @Override
    public BallClearMode getClearType(int clearDelayNum) {
        return BallClearMode.ClearByAppendBallCleared;
    }

    public ColorChangeBall() {
        super(BallType.BS变色球);
    }

    /**
     * A ball qualifies only if it has a BaseColor attachment and no BS变色球 layer yet, so linking
     * refuses to add a second one.
     */
    @Override
    public boolean isLinkable(Ball ball) {
        if(!ball.hasAttachedType(BallType.BaseColor)) return false;
        return !ball.hasAttachedType(BallType.BS变色球);
    }

    /**
     * A ball with no attachments first gets FeatherBall(maxFlags) when maxFlags is positive. For
     * example, an empty ball with maxFlags 3 gets a feather of 3 and then the color layer. A ball
     * that already has any attachment gets only the color layer.
     */
    @Override
    public void onBallPlaced(Ball ball, int flags, int maxFlags, Array<Ball> linkBalls) {
        if(ball.getAttached().size < 1){
            if(maxFlags > 0) {
                ball.addAttached(new FeatherBall(maxFlags));
            }
        }
        ball.addAttached(new app.ball3.ColorChangeBall(strength));
    }
    
    @Override
    public int getTargetCount(Level level) {
        return level.discolorNum;
    }

    @Override
    public int[] mergeSortedIndices(Level level){
        return level.discolorIces;
    }

    @Override
    public int[] mergeSortedValues(Level level){
        return level.discolorPos;
    }

    @Override
    public int[] getLeftBalls(Level level){
        return level.colorChangeIceLayerPRs;
    }

    @Override
    public int[] getAdjacentBalls(Level level) {
        return level.colorChangeCounts;
    }

    @Override
    public int[] getBridgeBalls(Level level) {
        return level.colorChangePRs;
    }

    @Override
    public void onBoardReset(Level level) {
        strength = level.discolorTime;
    }
}
