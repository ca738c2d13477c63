/*
 * Seeds the first path with single balls around one KL骷髅头 ball. It gives the shooter bodies 1 and
 * 8 and disables both, then after 0.5 s masks, labels and points at the fifth ball from the end of
 * engines[0]. One accepted tap fires at that spot and queues a fade-out that ends in
 * SkullFinishAction.
 */
package com.badlogic.gdx.data.guide;

import scene.action.CallAction;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import game.ball2.Ball;
import game.ball2.BallFactory;
import app.ballpath.BallPath;
import app.ball.BallType;
import com.badlogic.gdx.constants.GameStrings;
import com.badlogic.gdx.math.Vector2;
import app.ui.widget.GuideMaskActor;

public class SkullGuide extends BaseGuide {
    @Override
    protected void overrideBallAfterInit() {
        inGameBallData.release(BallFactory.createSingle(2),
                BallFactory.createSingle(2),
                BallFactory.createSingle(2),
                BallFactory.createSingle(8),
                BallFactory.createBall(BallType.KL骷髅头),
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
                SkullGuide.this.b();
            }
        }));
    }

    void b() {
        BallPath engine = engines[0];
        int ballCount = engine.getBallCount();
        // Needs at least five balls on the path. The position is copied once, so the shot goes to
        // this spot even if the ball has since moved.
        var ball = engine.getBalls().get(ballCount - 5);
        final Vector2 ballPoint = new Vector2(ball.getX(1), ball.getY(1));
        GuideMaskActor mask = new GuideMaskActor();
        guideG.addActor(mask);
        mask.setTargetArea(ballPoint.x, ballPoint.y, 120, 120);
        // The label is shifted 30 left of the target and 130 above it.
        lbTxt(GameStrings.guide.skull, 300.0F, 110.0F, ballPoint.x - 30.0F, ballPoint.y + 130.0F);
        createAndAttachPointer(ballPoint.x, ballPoint.y, -45);
        mask.outsideTouchSignal = value -> {
            // Taps are ignored while guideG runs actions, so only the first tap after b() fires,
            // and the fade and delay then block the rest.
            if (value && !guideG.hasActions()) {
                layerGame.getInputHelper().moveBall(ballPoint.x, ballPoint.y);
                layerGame.getInputHelper().shootBall();
                guideG.addAction(Actions.sequence(Actions.fadeOut(0.1F), Actions.delay(0.5F), new SkullFinishAction(this)));
            }
        };
    }
}
