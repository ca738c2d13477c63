/*
 * Seeds the first path with single balls around one WH问号球 ball. It gives the shooter bodies 2 and
 * 8 and disables both, then after 0.5 s masks the midpoint between two balls near the end of
 * engines[0]. One accepted tap fires at that midpoint and queues a fade-out that ends in
 * QuestionMarkFinishAction.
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

public class QuestionMarkGuide extends BaseGuide {
    @Override
    protected void overrideBallAfterInit() {
        inGameBallData.release(BallFactory.createSingle(2),
                BallFactory.createSingle(2),
                BallFactory.createSingle(2),
                BallFactory.createBall(BallType.WH问号球),
                BallFactory.createSingle(1),
                BallFactory.createSingle(8),
                BallFactory.createSingle(8),
                BallFactory.createSingle(2));
    }

    @Override
    protected void startGuide() {
        Ball leftBall = (Ball) shooter.getCurrentBall();
        Ball rightBall = (Ball) shooter.getNextBall();
        leftBall.replaceBody(2);
        rightBall.replaceBody(8);
        leftBall.enabled = false;
        rightBall.enabled = false;
        guideG.addAction(Actions.sequence(Actions.delay(0.5F), new CallAction() {
            @Override
            public void call() {
                QuestionMarkGuide.this.b();
            }
        }));
    }

    void b() {
        BallPath engine = engines[0];
        int ballCount = engine.getBallCount();
        Vector2 midPoint = new Vector2();
        // Reads the second- and third-to-last balls, so the path needs at least three balls.
        var ball1 = engine.getBalls().get(ballCount - 2);
        var ball2 = engine.getBalls().get(ballCount - 3);
        final Vector2 ballPoint1 = new Vector2(ball1.getX(1), ball1.getY(1));
        final Vector2 ballPoint2 = new Vector2(ball2.getX(1), ball2.getY(1));
        // Halfway between the two captured positions. For example, x values 100 and 160 give 100 +
        // 60 / 2 = 130, and y is worked out the same way.
        midPoint.x = ballPoint1.x + (ballPoint2.x - ballPoint1.x) / 2;
        midPoint.y = ballPoint1.y + (ballPoint2.y - ballPoint1.y) / 2;
        GuideMaskActor mask = new GuideMaskActor();
        guideG.addActor(mask);
        mask.setTargetArea(midPoint.x, midPoint.y, 120, 120);
        lbTxt("Clear the ball next to the magic ball! You can open it!", 420, 110, midPoint.x, midPoint.y);
        // The pointer angle is 45 here, while most of the sibling guides use negative angles.
        createAndAttachPointer(midPoint.x, midPoint.y, 45);
        mask.outsideTouchSignal = value -> {
            // Taps are dropped while guideG has actions, so taps after the first shot fire nothing
            // until the guide ends. The midpoint stays fixed even if the balls move.
            if (value && !guideG.hasActions()) {
                layerGame.getInputHelper().moveBall(midPoint.x, midPoint.y);
                layerGame.getInputHelper().shootBall();
                guideG.addAction(Actions.sequence(Actions.fadeOut(0.1F), Actions.delay(0.5F), new QuestionMarkFinishAction(this)));
            }
        };
    }
}
