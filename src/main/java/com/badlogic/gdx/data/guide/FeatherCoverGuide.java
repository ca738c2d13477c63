/*
 * Seeds the first path with a row of single balls around one B冰 ball. It gives the shooter bodies
 * 1 and 8 and disables both, then after 0.5 s masks, labels and points at the fifth ball from the
 * end of engines[0]. One accepted tap outside the mask fires at that spot and queues a fade-out
 * that ends in FeatherCoverFinishAction.
 */
package com.badlogic.gdx.data.guide;

import scene.action.CallAction;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import game.ball2.Ball;
import game.ball2.BallFactory;
import app.ballpath.BallPath;
import app.ball.BallType;
import com.badlogic.gdx.math.Vector2;
import app.ui.widget.GuideMaskActor;

public class FeatherCoverGuide extends BaseGuide {
    @Override
    protected void overrideBallAfterInit() {
        inGameBallData.release(BallFactory.createSingle(2),
                BallFactory.createSingle(2),
                BallFactory.createSingle(2),
                BallFactory.createSingle(8),
                BallFactory.createBall(BallType.B冰, 1, 1),
                BallFactory.createSingle(8),
                BallFactory.createSingle(1),
                BallFactory.createSingle(2));
    }

    @Override
    protected void startGuide() {
        Ball leftBall = (Ball) shooter.getCurrentBall();
        Ball rightBall = (Ball) shooter.getNextBall();
        leftBall.replaceBody(1);
        rightBall.replaceBody(8);
        leftBall.enabled = false;
        rightBall.enabled = false;
        guideG.addAction(Actions.sequence(Actions.delay(0.5F), new CallAction() {
            @Override
            public void call() {
                FeatherCoverGuide.this.b();
            }
        }));
    }

    void b() {
        BallPath engine = engines[0];
        int ballCount = engine.getBallCount();
        // Needs at least five balls on the path. The position is read only once, and the lambda
        // below keeps aiming at that fixed point.
        var ball = engine.getBalls().get(ballCount - 5);
        final Vector2 ballPoint = new Vector2(ball.getX(1), ball.getY(1));
        GuideMaskActor mask = new GuideMaskActor();
        guideG.addActor(mask);
        mask.setTargetArea(ballPoint.x, ballPoint.y, 120, 120);
        lbTxt("Clear the feather with same color ball!", 300, 110, ballPoint.x + 300, ballPoint.y + 100);
        createAndAttachPointer(ballPoint.x, ballPoint.y, -135);
        mask.outsideTouchSignal = value -> {
            // Taps are dropped while guideG has actions, so a tap during the fade or the 0.5 s
            // wait before finishing fires no second ball.
            if (value && !guideG.hasActions()) {
                layerGame.getInputHelper().moveBall(ballPoint.x, ballPoint.y);
                layerGame.getInputHelper().shootBall();
                guideG.addAction(Actions.sequence(Actions.fadeOut(0.1F), Actions.delay(0.5F), new FeatherCoverFinishAction(this)));
            }
        };
    }
}
