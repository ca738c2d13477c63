/*
 * Seeds the first path with an SD闪电球 ball and two single balls. It gives the shooter bodies 1 and
 * 8 and disables both, then after 0.5 s masks, labels and points at the last ball on engines[0].
 * One accepted tap fires at that fixed spot and queues a fade-out that ends in
 * LightningFinishAction.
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

public class LightningGuide extends BaseGuide {
    @Override
    protected void overrideBallAfterInit() {
        inGameBallData.release(BallFactory.createBall(BallType.SD闪电球),
                BallFactory.createSingle(2),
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
                LightningGuide.this.b();
            }
        }));
    }

    void b() {
        BallPath engine = engines[0];
        int ballCount = engine.getBallCount();
        // Takes the final ball in the list, so the path needs at least one ball. Its position is
        // copied once and reused for every tap.
        Ball targetBall = engine.getBalls().get(ballCount - 1);
        Vector2 targetPoint = new Vector2(targetBall.getX(1), targetBall.getY(1));
        GuideMaskActor mask = new GuideMaskActor();
        guideG.addActor(mask);
        mask.setTargetArea(targetPoint.x, targetPoint.y, 120.0F, 120.0F);
        // The label sits 50 units below the target point, while the mask and pointer are centred
        // on it.
        lbTxt(GameStrings.guide.lightning, 300.0F, 110.0F, targetPoint.x, targetPoint.y - 50.0F);
        createAndAttachPointer(targetPoint.x, targetPoint.y, -45.0F);
        mask.outsideTouchSignal = (value) -> {
            // Taps are ignored while guideG has actions, so after the first shot, taps during the
            // fade and delay fire nothing.
            if (value && !guideG.hasActions()) {
                layerGame.getInputHelper().moveBall(targetPoint.x, targetPoint.y);
                layerGame.getInputHelper().shootBall();
                guideG.addAction(Actions.sequence(Actions.fadeOut(0.1F), Actions.delay(0.5F), new LightningFinishAction(this)));
            }
        };
    }
}
