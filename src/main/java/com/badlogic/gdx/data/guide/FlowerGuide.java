/*
 * Teaches the HD花朵球 ball in two shots. The constructor creates that ball and keeps it in b, so
 * overrideBallAfterInit places it on the path and c() can later follow its live position.
 * startGuide gives both shooter balls a BaseColorBall(1) body, disables them and calls c() after
 * 0.5 s. c() masks the flower and installs a tap handler whose branch depends on a, which
 * FlowerPhaseAction flips from 0 to 1.
 */
package com.badlogic.gdx.data.guide;

import scene.action.CallAction;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import game.ball2.Ball;
import game.ball2.BallFactory;
import game.ball3.BaseColorBall;
import app.ballpath.BallPath;
import app.ball.BallType;
import com.badlogic.gdx.constants.GameStrings;
import com.badlogic.gdx.math.Vector2;
import app.ui.widget.GuideMaskActor;

public class FlowerGuide extends BaseGuide {
    /**
     * Created once in the constructor, so the ball released onto the path and the ball c() tracks
     * are the same object.
     */
    Ball b;
    int a;

    public FlowerGuide() {
        this.a = 0;
        this.b = BallFactory.createBall(BallType.HD花朵球);
    }

    @Override
    protected void overrideBallAfterInit() {
        inGameBallData.release(
                BallFactory.createSingle(1),
                BallFactory.createSingle(1),
                b,
                BallFactory.createSingle(1),
                BallFactory.createSingle(1));
    }

    @Override
    protected void startGuide() {
        Ball leftBall = (Ball) shooter.getCurrentBall();
        Ball rightBall = (Ball) shooter.getNextBall();
        leftBall.setBody(new BaseColorBall(1));
        rightBall.setBody(new BaseColorBall(1));
        leftBall.enabled = false;
        rightBall.enabled = false;
        this.guideG.addAction(Actions.sequence(Actions.delay(0.5F), new CallAction() {
            @Override
            public void call() {
                FlowerGuide.this.c();
            }
        }));
    }

    void c() {
        BallPath engine = engines[0];
        // The mask, label and pointer use the flower's position at the moment c() runs. The shots
        // instead re-read its path progress on every tap.
        final Vector2 ballPoint = new Vector2(b.getX(1), b.getY(1));
        GuideMaskActor mask = new GuideMaskActor();
        guideG.addActor(mask);
        mask.setTargetArea(ballPoint.x, ballPoint.y, 120.0F, 120.0F);
        lbTxt(GameStrings.guide.flower, 300.0F, 110.0F, ballPoint.x, ballPoint.y);
        createAndAttachPointer(ballPoint.x, ballPoint.y, -45.0F);
        mask.outsideTouchSignal = (value -> {
            if (value && !guideG.hasActions()) {
                // Two shots. a is 0 for the first and is set to 1 by FlowerPhaseAction 0.3 s later. Taps
                // during that wait are dropped by hasActions.
                if (a == 0) {
                    // The first shot aims 15 progress units ahead of the flower on the curve, and
                    // the second aims 15 behind it. At progress 200 that means points at 215 and
                    // later 185, if the flower has not moved.
                    float[] curvePoint = engine.getCurvePoint(b.getPathProgress() + 15.0F);
                    this.layerGame.getInputHelper().moveBall(curvePoint[0], curvePoint[1]);
                    this.layerGame.getInputHelper().shootBall();
                    this.guideG.addAction(Actions.sequence(Actions.delay(0.3F), new FlowerPhaseAction(this)));
                } else {
                    float[] curvePoint = engine.getCurvePoint(b.getPathProgress()  - 15.0F);
                    this.layerGame.getInputHelper().moveBall(curvePoint[0], curvePoint[1]);
                    this.layerGame.getInputHelper().shootBall();
                    this.guideG.addAction(Actions.sequence(Actions.fadeOut(0.1F), Actions.delay(0.5F), new FlowerFinishAction(this)));
                }
            }
        });
    }
}
