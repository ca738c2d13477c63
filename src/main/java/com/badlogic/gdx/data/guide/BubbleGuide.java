/*
 * Seeds the first path with a ZZ罩子球 ball between two single balls and locks both shooter balls.
 * After a 0.5 s delay it masks, labels and points at the second-to-last ball on the path.
 * BubbleTapListener then fires at that spot and closes the guide.
 */
package com.badlogic.gdx.data.guide;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import game.ball2.Ball;
import game.ball2.BallFactory;
import app.ballpath.BallPath;
import app.ball.BallType;
import com.badlogic.gdx.constants.GameStrings;
import com.badlogic.gdx.math.Vector2;
import app.scene2.ActionFactory;
import app.ui.widget.GuideMaskActor;

public class BubbleGuide extends BaseGuide {
    @Override
    protected void overrideBallAfterInit() {
        inGameBallData.release(BallFactory.createSingle(1), BallFactory.createBall(BallType.ZZ罩子球, 0, 1), BallFactory.createSingle(1));
    }

    @Override
    protected void startGuide() {
        Ball leftBall = (Ball) shooter.getCurrentBall();
        leftBall.replaceBody(1);
        leftBall.enabled = false;
        Ball rightBall = (Ball) shooter.getNextBall();
        rightBall.replaceBody(1);
        rightBall.enabled = false;
        guideG.addAction(Actions.sequence(Actions.delay(0.5F), ActionFactory.runOnAct(this::b)));
    }

    private void b() {
        BallPath engine = engines[0];
        int ballCount = engine.getBallCount();
        // Needs at least two balls on engines[0], or the index goes negative. The position is
        // copied once here, so later shots aim at this spot even if the ball has moved.
        Ball targetBall = engine.getBalls().get(ballCount - 2);
        GuideMaskActor mask = new GuideMaskActor();
        guideG.addActor(mask);
        Vector2 targetPoint = new Vector2(targetBall.getX(1), targetBall.getY(1));
        mask.setTargetArea(targetPoint.x, targetPoint.y, 120.0F, 120.0F);
        lbTxt(GameStrings.guide.snowCover, 300.0F, 110.0F, targetPoint.x + 30.0F, targetPoint.y + 100.0F);
        createAndAttachPointer(targetPoint.x, targetPoint.y, -45);
        // Touch handling lives in BubbleTapListener, which keeps its own shot count.
        mask.outsideTouchSignal = new BubbleTapListener(this, targetPoint);
    }
}
