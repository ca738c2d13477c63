/*
 * Runs a three-tap wood ball tutorial. The guide's wood ball is built as a field and queued fifth
 * of nine balls, and its progress on the first path drives the aim: +15 on the first tap, -15 on
 * the second and -15 again on the third, which then fades the overlay and ends the guide. A step
 * counter shared with the touch handler keeps the taps in order. So do the actions on guideG,
 * which block taps while they run.
 */
package com.badlogic.gdx.data.guide;

import scene.action.CallAction;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import game.ball2.Ball;
import game.ball2.BallFactory;
import game.ball3.BaseColorBall;
import app.ballpath.BallPath;
import app.ball.BallType;
import app.ui.widget.GuideMaskActor;

import com.badlogic.gdx.constants.GameStrings;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.utils.Align;

public class WoodGuide extends BaseGuide {
    /**
     * Holds 0 before the first tap, 1 after it and 2 after the second. It changes only inside
     * delayed actions, which the hasActions check waits for.
     */
    int step = 0;
    /**
     * Built with the instance, so the same object is released into the queue and tracked for
     * aiming.
     */
    Ball guideBall = BallFactory.createBall(BallType.MT木桶球);
    /**
     * Holds the wood ball's path progress, not an x coordinate; it is taken when step becomes 2.
     */
    float lastBallX;

    void showWoodGuide() {
        BallPath engine = engines[0];
        // Mask, label and pointer stay where the wood ball was when the guide showed; only the aim
        // points are read again from its progress on each tap.
        Vector2 guideP = new Vector2(
                guideBall.getX(Align.center), guideBall.getY(Align.center));

        GuideMaskActor m = new GuideMaskActor();
        guideG.addActor(m);
        m.setTargetArea(guideP.x, guideP.y, 120, 120);
        lbTxt(GameStrings.guide.wood, 300, 110, guideP.x, guideP.y);
        createAndAttachPointer(guideP.x, guideP.y, -45);

        // Each tap advances one step: shoot ahead of the wood ball, then behind it, then finish.
        m.outsideTouchSignal = isOutSide -> {
            if (!isOutSide) return;

            if (guideG.hasActions()) return;

            if (step == 0) {
                // getCurvePoint gives x at [0] and y at [1] for a path progress; here that
                // progress is the wood ball's plus 15.
                float[] aimPoint = engine.getCurvePoint(guideBall.getPathProgress() + 15);
                layerGame.getInputHelper().moveBall(aimPoint[0], aimPoint[1]);
                layerGame.getInputHelper().shootBall();
                // Read after the shot, then given body 8.
                Ball shootBall = (Ball) shooter.getNextBall();
                shootBall.replaceBody(8);
                // The 0.3 s delay keeps guideG busy, so taps are dropped until step is 1.
                guideG.addAction(Actions.sequence(
                                Actions.delay(0.3f),
                                new CallAction() {
                                    @Override
                                    public void call() {
                                        step = 1;
                                    }
                                }

                        )
                );
                return;
            }
            if (step == 1) {
                float[] aimPoint = engine.getCurvePoint(guideBall.getPathProgress() - 15);
                layerGame.getInputHelper().moveBall(aimPoint[0], aimPoint[1]);
                layerGame.getInputHelper().shootBall();
                guideG.addAction(Actions.sequence(
                                Actions.delay(0.3f),
                                new CallAction() {
                                    @Override
                                    public void call() {
                                        step = 2;
                                        lastBallX = guideBall.getPathProgress();
                                    }
                                },
                                new Action() {
                                    @Override
                                    public boolean act(float delta) {
                                        engine.prepareRound();
                                        return guideBall.getPathProgress() > lastBallX + 2f;
                                    }
                                }
                        )
                );
                return;
            }

            // Any step other than 0 or 1 lands here: the same -15 aim, then the fade and
            // finishGuide(90) after 0.6 s.
            float[] aimPoint = engine.getCurvePoint(guideBall.getPathProgress() - 15);
            layerGame.getInputHelper().moveBall(aimPoint[0], aimPoint[1]);
            layerGame.getInputHelper().shootBall();
            guideG.addAction(Actions.sequence(
                    Actions.fadeOut(0.1f),
                    Actions.delay(0.5f),
                    new CallAction() {
                        @Override
                        public void call() {
                            // 90 is WOOD_BALL's uniqueId in GuideData.
                            finishGuide(90);
                        }
                    }
            ));
        };
    }

    @Override
    protected void overrideBallAfterInit() {
        // Releases nine balls in order; guideBall is fifth.
        inGameBallData.release(
                BallFactory.createSingle(8),
                BallFactory.createSingle(8),
                BallFactory.createSingle(1),
                BallFactory.createSingle(1),
                guideBall,
                BallFactory.createSingle(2),
                BallFactory.createSingle(2),
                BallFactory.createSingle(8),
                BallFactory.createSingle(8)
        );
    }

    @Override
    protected void startGuide() {
        Ball curBall = (Ball) shooter.getCurrentBall();
        Ball nextBall = (Ball) shooter.getNextBall();
        // Uses setBody with new BaseColorBall instances, 1 for the current ball and 2 for the
        // next, rather than replaceBody. Both are disabled before the delayed showWoodGuide.
        curBall.setBody(new BaseColorBall(1));
        nextBall.setBody(new BaseColorBall(2));
        curBall.enabled = false;
        nextBall.enabled = false;

        guideG.addAction(Actions.sequence(
                Actions.delay(0.5f),
                new CallAction() {
                    @Override
                    public void call() {
                        showWoodGuide();
                    }
                }
        ));
    }
}
