/*
 * Scripts a one-shot tutorial for a BallType.BS变色球 ball. overrideBallAfterInit releases eight
 * balls, including that ball built with extra arguments 4 and 8. startGuide sets both shooter
 * balls to body 8, disables them, and after 0.5 seconds showColorChange masks and points at a ball
 * picked by its index from the end of the path. One accepted touch shoots at that ball's center,
 * fades the overlay and queues ColorChangeFinishAction.
 */
package com.badlogic.gdx.data.guide;

import scene.action.CallAction;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import game.ball2.Ball;
import game.ball2.BallFactory;
import com.badlogic.gdx.constants.GameStrings;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Align;
import app.ui.widget.GuideMaskActor;
import app.ballpath.BallPath;
import app.ball.BallType;

/**
 * Color Change Guide (BS变色球)
 */
public class ColorChangeGuide extends BaseGuide {

    @Override
    protected void overrideBallAfterInit() {
        // Release order is three createSingle(2) balls, one createSingle(8) ball, the special
        // ball, another createSingle(8) ball, then a createSingle(1) ball and a createSingle(2)
        // ball.
        inGameBallData.release(
                BallFactory.createSingle(2),
                BallFactory.createSingle(2),
                BallFactory.createSingle(2),
                BallFactory.createSingle(8),
                BallFactory.createBall(BallType.BS变色球, 4, 8),
                BallFactory.createSingle(8),
                BallFactory.createSingle(1),
                BallFactory.createSingle(2)
        );
    }

    @Override
    protected void startGuide() {
        // Recolor the current and next balls
        Ball b1 = (Ball) shooter.getCurrentBall();
        Ball b2 = (Ball) shooter.getNextBall();

        // replaceBody is used here rather than setBody with a new BaseColorBall. Both balls get
        // body 8, the same value as the singles beside the special ball.
        b1.replaceBody(8);
        b2.replaceBody(8);

        b1.enabled = false;
        b2.enabled = false;

        guideG.addAction(Actions.sequence(
                Actions.delay(0.5f),
                new CallAction() {
                    @Override
                    public void call() {
                        showColorChange();
                    }
                }
        ));
    }

    private void showColorChange() {
        BallPath engine = engines[0];
        // The target is counted back from the end of the ball list, so at least five balls must be
        // on engines[0]. With the eight released balls, the index is 3.
        int index = engine.getBallCount() - 5;
        Ball target = (Ball) engine.getBalls().get(index);
        Vector2 targetPos = new Vector2(target.getX(Align.center), target.getY(Align.center));

        final GuideMaskActor mask = new GuideMaskActor();
        guideG.addActor(mask);
        mask.setTargetArea(targetPos.x, targetPos.y, 120, 120);

        lbTxt(GameStrings.guide.colorChange, 300, 110, targetPos.x, targetPos.y);

        // The pointer angle is 45 here, while the guides that point at a special ball by reference
        // use -45.
        createAndAttachPointer(targetPos.x, targetPos.y, 45);

        // Only the first touch accepted while guideG is idle fires, because the queued fade keeps
        // hasActions true until finishGuide runs.
        mask.outsideTouchSignal = s -> {
            if (s && !guideG.hasActions()) {
                // The shot aims at the center stored when the mask was shown, not at a fresh path
                // point, so it does not track balls that moved in between.
                layerGame.getInputHelper().moveBall(targetPos.x, targetPos.y);
                layerGame.getInputHelper().shootBall();

                guideG.addAction(Actions.sequence(
                        Actions.fadeOut(0.1f),
                        Actions.delay(0.5f),
                        new ColorChangeFinishAction(this)
                ));
            }
        };
    }
}
