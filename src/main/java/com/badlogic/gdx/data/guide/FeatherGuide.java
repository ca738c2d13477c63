/*
 * Scripts a one-shot tutorial around a BallType.X雪球 ball that overrideBallAfterInit releases among
 * seven plain singles. startGuide gives the shooter's balls bodies 1 and 8, disables them, and
 * after 0.5 seconds showFeathers masks and points at a ball chosen by its index from the end of
 * the path. The first touch accepted while guideG is idle shoots at that ball's stored center,
 * fades the overlay and queues FeatherFinishAction.
 */
package com.badlogic.gdx.data.guide;

import scene.action.CallAction;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import game.ball2.Ball;
import game.ball2.BallFactory;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Align;
import app.ui.widget.GuideMaskActor;
import app.ballpath.BallPath;
import app.ball.BallType;

/**
 * Feather Guide round 2
 */
public class FeatherGuide extends BaseGuide {

    /**
     * Release order is three createSingle(2) balls, one createSingle(8) ball, the special ball,
     * one createSingle(8) ball, one createSingle(1) ball and one createSingle(2) ball.
     */
    @Override
    protected void overrideBallAfterInit() {
        // release balls
        inGameBallData.release(
                BallFactory.createSingle(2),
                BallFactory.createSingle(2),
                BallFactory.createSingle(2),
                BallFactory.createSingle(8),
                BallFactory.createBall(BallType.X雪球),
                BallFactory.createSingle(8),
                BallFactory.createSingle(1),
                BallFactory.createSingle(2)
        );

    }

    @Override
    protected void startGuide() {
        Ball b1 = (Ball) shooter.getCurrentBall();
        Ball b2 = (Ball) shooter.getNextBall();

        // The current ball gets body 1 and the next gets body 8, set through replaceBody and then
        // disabled.
        b1.replaceBody(1);
        b2.replaceBody(8);

        b1.enabled = false;
        b2.enabled = false;

        guideG.addAction(Actions.sequence(
                Actions.delay(0.5f),
                new CallAction() {
                    @Override
                    public void call() {
                        showFeathers();
                    }
                }
        ));
    }

    private void showFeathers() {
        BallPath engine = engines[0];
        int index = engine.getBallCount();
        // This needs at least five balls on engines[0]. With the eight released balls, the target
        // is index 3.
        Ball target = (Ball) engine.getBalls().get(index - 5);
        Vector2 targetPos = new Vector2(target.getX(Align.center), target.getY(Align.center));

        final GuideMaskActor mask = new GuideMaskActor();
        guideG.addActor(mask);
        mask.setTargetArea(targetPos.x, targetPos.y, 120, 120);

        // The label sits 100 units below the target, with the pointer angled at 45.
        lbTxt("Shooting can eliminate be careful,it will make two feathers!", 300, 110, targetPos.x, targetPos.y - 100);

        createAndAttachPointer(targetPos.x, targetPos.y, 45);

        mask.outsideTouchSignal = s -> {
            if (s && !guideG.hasActions()) {
                // The shot goes to the center stored when the mask was shown. Later touches are
                // blocked by the queued fade until finishGuide runs.
                layerGame.getInputHelper().moveBall(targetPos.x, targetPos.y);
                layerGame.getInputHelper().shootBall();

                guideG.addAction(Actions.sequence(
                        Actions.fadeOut(0.1f),
                        Actions.delay(0.5f),
                        new FeatherFinishAction(this)
                ));
            }
        };
    }
}
