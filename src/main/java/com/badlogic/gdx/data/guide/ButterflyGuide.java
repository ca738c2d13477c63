/*
 * Scripts a two-shot tutorial around a BallType.HD蝴蝶球 ball. The constructor creates the butterfly
 * plus two neighbouring singles that are kept as fields. overrideBallAfterInit releases them
 * between two freshly created singles. startGuide recolors and disables the shooter's balls, then
 * after 0.5 seconds showButterfly places a mask, a label and a pointer near the butterfly. The
 * mask's touch handler fires one scripted shot per accepted touch. ButterflyPhaseAction switches
 * phase to 1 after the first shot, and ButterflyFinishAction ends the guide after the second.
 */
package com.badlogic.gdx.data.guide;

import scene.action.CallAction;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import game.ball2.Ball;
import game.ball2.BallFactory;
import game.ball3.BaseColorBall;
import com.badlogic.gdx.constants.GameStrings;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Align;
import app.ui.widget.GuideMaskActor;
import app.ballpath.BallPath;
import app.ball.BallType;

/**
 * Butterfly Guide (HD蝴蝶球)
 */
public class ButterflyGuide extends BaseGuide {

    /**
     * 0 until ButterflyPhaseAction runs after the first shot, then 1 for the final shot. It is
     * package-private so that action can write it.
     */
    int phase = 0;

    /**
     * flowerBall and extraBall are kept as fields only because they must be the same instances
     * released beside the butterfly. flowerBall is used later to offset the pointer.
     */
    Ball butterflyBall, flowerBall, extraBall;

    public ButterflyGuide() {
        super();
        butterflyBall = BallFactory.createBall(BallType.HD蝴蝶球);
        flowerBall = BallFactory.createSingle(2);
        extraBall = BallFactory.createSingle(1);
    }

    @Override
    protected void overrideBallAfterInit() {
        // Release order: a new createSingle(2) ball, flowerBall, the butterfly, extraBall, then a
        // new createSingle(1) ball.
        inGameBallData.release(
                BallFactory.createSingle(2),
                flowerBall,
                butterflyBall,
                extraBall,
                BallFactory.createSingle(1)
        );
    }

    @Override
    protected void startGuide() {
        Ball b1 = (Ball) shooter.getCurrentBall();
        Ball b2 = (Ball) shooter.getNextBall();

        // The current ball gets body 8 and the next gets body 1. Both are then disabled, and the
        // shots in this guide come from the scripted input helper calls.
        b1.setBody(new BaseColorBall(8));
        b2.setBody(new BaseColorBall(1));

        b1.enabled = false;
        b2.enabled = false;

        guideG.addAction(Actions.sequence(
                Actions.delay(0.5f),
                new CallAction() {
                    @Override
                    public void call() {
                        showButterfly();
                    }
                }
        ));
    }

    void showButterfly() {
        BallPath engine = engines[0];
        Vector2 butterflyPos = new Vector2(butterflyBall.getX(Align.center), butterflyBall.getY(Align.center));

        // Shift the target slightly toward the neighbouring ball
        butterflyPos.add((flowerBall.getX() - butterflyBall.getX()) * 0.2f, (flowerBall.getY() - butterflyBall.getY()) * 0.2f);

        final GuideMaskActor mask = new GuideMaskActor();
        guideG.addActor(mask);
        mask.setTargetArea(butterflyPos.x, butterflyPos.y, 120, 120);

        // The label is drawn 250 units left of and 100 units above the shifted target.
        lbTxt(GameStrings.guide.butterfly, 430, 110, butterflyPos.x - 250, butterflyPos.y + 100);

        createAndAttachPointer(butterflyPos.x, butterflyPos.y, -45);

        mask.outsideTouchSignal = s -> {
            // While guideG runs the phase delay or the final fade, hasActions is true and touches
            // do nothing, so each phase fires exactly one shot.
            if (s && !guideG.hasActions()) {
                if (phase == 0) {
                    // First shot aims at progress + 30. A butterfly at progress 200 gives the
                    // curve point at 230.
                    float[] pts = engine.getCurvePoint(butterflyBall.getPathProgress() + 30);
                    layerGame.getInputHelper().moveBall(pts[0], pts[1]);
                    layerGame.getInputHelper().shootBall();

                    guideG.addAction(Actions.sequence(
                            Actions.delay(0.3f),
                            new ButterflyPhaseAction(this)
                    ));
                } else {
                    // Second shot aims 20 units behind the butterfly's progress as read now, so
                    // progress 200 gives the point at 180.
                    float[] pts = engine.getCurvePoint(butterflyBall.getPathProgress() - 20);
                    layerGame.getInputHelper().moveBall(pts[0], pts[1]);
                    layerGame.getInputHelper().shootBall();

                    // The fade runs on guideG before the 0.5 second delay and the finish call, so
                    // the overlay is already hidden when finishGuide runs.
                    guideG.addAction(Actions.sequence(
                            Actions.fadeOut(0.1f),
                            Actions.delay(0.5f),
                            new ButterflyFinishAction(this)
                    ));
                }
            }
        };
    }
}
