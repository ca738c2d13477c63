/*
 * Teaches the BK贝壳球 ball in two shots. The shell ball is built in the constructor and kept in b,
 * so the same object is released onto the path and later tracked. startGuide sets the shooter
 * bodies to BaseColorBall(2) and BaseColorBall(1), disables both and calls b() after 0.5 s. b()
 * masks the shell and sets a tap handler whose branch follows a, which PearlPhaseAction sets to 1
 * after the first shot.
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

public class PearlGuide extends BaseGuide {
    /**
     * The field b and the method b() share a name; Java keeps them apart, so b.getX reads the
     * ball.
     */
    Ball b;
    int a;

    public PearlGuide() {
        this.a = 0;
        this.b = BallFactory.createBall(BallType.BK贝壳球);
    }

    @Override
    protected void overrideBallAfterInit() {
        inGameBallData.release(
                BallFactory.createSingle(2),
                BallFactory.createSingle(2),
                b,
                BallFactory.createSingle(1),
                BallFactory.createSingle(1));
    }

    @Override
    protected void startGuide() {
        Ball leftBall = (Ball) shooter.getCurrentBall();
        Ball rightBall = (Ball) shooter.getNextBall();
        leftBall.setBody(new BaseColorBall(2));
        rightBall.setBody(new BaseColorBall(1));
        leftBall.enabled = false;
        rightBall.enabled = false;
        this.guideG.addAction(Actions.sequence(Actions.delay(0.5F), new CallAction() {
            @Override
            public void call() {
                PearlGuide.this.b();
            }
        }));
    }

    void b() {
        BallPath engine = engines[0];
        // The mask and label use the shell's position when b() runs, with the label 100 units
        // above it. The shots re-read path progress on each tap.
        final Vector2 ballPoint = new Vector2(b.getX(1), b.getY(1));
        GuideMaskActor mask = new GuideMaskActor();
        guideG.addActor(mask);
        mask.setTargetArea(ballPoint.x, ballPoint.y, 120.0F, 120.0F);
        lbTxt(GameStrings.guide.shell, 430.0F, 110.0F, ballPoint.x, ballPoint.y + 100.0F);
        createAndAttachPointer(ballPoint.x, ballPoint.y, -45.0F);
        mask.outsideTouchSignal = (value -> {
            if (value && !guideG.hasActions()) {
                // The first tap sets a via PearlPhaseAction after 0.3 s. hasActions drops taps during that
                // wait.
                if (a == 0) {
                    // The first shot aims 20 progress units ahead of the shell, and the second
                    // aims 20 behind it. Progress 300 gives 320 and then 280 if the shell stays
                    // put.
                    float[] curvePoint = engine.getCurvePoint(b.getPathProgress() + 20.0F);
                    this.layerGame.getInputHelper().moveBall(curvePoint[0], curvePoint[1]);
                    this.layerGame.getInputHelper().shootBall();
                    this.guideG.addAction(Actions.sequence(Actions.delay(0.3F), new PearlPhaseAction(this)));
                } else {
                    float[] curvePoint = engine.getCurvePoint(b.getPathProgress()  - 20.0F);
                    this.layerGame.getInputHelper().moveBall(curvePoint[0], curvePoint[1]);
                    this.layerGame.getInputHelper().shootBall();
                    this.guideG.addAction(Actions.sequence(Actions.fadeOut(0.1F), Actions.delay(0.5F), new PearlFinishAction(this)));
                }
            }
        });
    }
}
