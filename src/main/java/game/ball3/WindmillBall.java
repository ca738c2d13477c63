/*
 * Defines a ball body drawn as three stacked images, with the middle windmill spinning
 * continuously. When hit, it marks itself selected, shows a popup, and passes a clearing hit to
 * the next and previous linked balls in its path that also carry the windmill type. onAttached
 * spawns an animated widget at the ball's centre, and getClearMask returns -1.
 */
package game.ball3;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import app.audio.ResourceManager;
import app.ball.BallClearMode;
import app.ball.BallType;
import app.ballpath.BallPath;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import game.ball2.BallActor;
import game.ball2.BallBody;
import game.ball2.Ball;

public class WindmillBall extends BallBody {
    Image background, windmill, pivot;

    public WindmillBall() {
        super(BallType.FC风车球);
        this.addAndBind(this.background = ResourceManager.newCachedImage("images/game/balls/windmill/background.png"));
        this.addAndBind(this.windmill = ResourceManager.newCachedImage("images/game/balls/windmill/windmill.png"));
        // Origin alignment 1 is libGDX Align.center, so the windmill rotates around its own
        // middle.
        this.windmill.setOrigin(1);
        // One full 360-degree turn per second, repeated forever.
        this.windmill.addAction(Actions.forever(Actions.rotateBy(360, 1)));
        this.addAndBind(this.pivot = ResourceManager.newCachedImage("images/game/balls/windmill/pivot.png"));
    }

    private void applyWindmillHit(Ball ballActor, BallClearMode clearMode, Ball target, int color, BallPath ballPath) {
        // The neighbour is skipped at a path end (null), when it is not interactable, or when it
        // lacks the windmill type, so the hit only spreads between adjacent windmill balls.
        if (ballActor != null && ballActor.isInteractable() && ballActor.hasAttachedType(BallType.FC风车球)) {
            // The neighbour is always cleared with ShootBallHitAndClear, whatever clearMode this
            // ball was hit with.
            ballActor.tryClearWith(BallClearMode.ShootBallHitAndClear, target, color, ballPath);
            // getX(1) is this ball's centre, and half the corner-to-corner offset is added to it.
            // For example, a centre at 100, own left edge at 80 and neighbour's left edge at 120
            // give 100 + 20 = 120, halfway between the two centres.
            float x = this.ball.getX(1) + (ballActor.getX() - this.ball.getX()) * 0.5f;
            float y = this.ball.getY(1) + (ballActor.getY() - this.ball.getY()) * 0.5f;
            ballPath.effects.showPopup(x, y);
        }
    }

    @Override
    protected boolean markSelectedOnHit(BallClearMode clearMode, Ball target, int index, BallPath ballPath) {
        this.setSelected(true);
        ballPath.effects.showPopup(this.ball.getX(1), this.ball.getY(1));
        // indexOf with identity true matches this exact Ball object, not an equal one.
        int ballIndex = ballPath.getBalls().indexOf(this.ball, true);
        Ball nextBall = ballPath.getNextLinked(ballIndex);
        Ball prevBall = ballPath.getPreviousLinked(ballIndex);
        applyWindmillHit(nextBall, clearMode, target, index, ballPath);
        applyWindmillHit(prevBall, clearMode, target, index, ballPath);
        return true;
    }

    @Override
    public void onAttached(BallPath ballPath) {
        ballPath.worldModel.spawnWidget("images/game/balls/po/kaichang-zhadan-po%d.png",1, 4, this.ball.getX(1), this.ball.getY(1));
    }

    @Override
    public int getClearMask() {
        return -1;
    }
}
