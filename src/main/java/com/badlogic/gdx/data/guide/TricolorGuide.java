/*
 * Teaches the SS三色球 ball in two shots. The ball is built in the constructor and kept in b, so the
 * instance released onto the path is the one c() later tracks. startGuide sets the shooter bodies
 * to BaseColorBall(1) and BaseColorBall(2), disables both and calls c() after 0.5 s. c() masks the
 * ball and installs a tap handler, and a, flipped by TricolorPhaseAction, decides what each shot
 * queues.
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

public class TricolorGuide extends BaseGuide {
    /**
     * Kept as a field so the handler can read its live path progress on each tap.
     */
    Ball b;
    int a;

    public TricolorGuide() {
        this.a = 0;
        this.b = BallFactory.createBall(BallType.SS三色球);
    }

    @Override
    protected void overrideBallAfterInit() {
        inGameBallData.release(
                BallFactory.createSingle(1),
                BallFactory.createSingle(1),
                b);
    }

    @Override
    protected void startGuide() {
        Ball leftBall = (Ball) shooter.getCurrentBall();
        Ball rightBall = (Ball) shooter.getNextBall();
        leftBall.setBody(new BaseColorBall(1));
        rightBall.setBody(new BaseColorBall(2));
        leftBall.enabled = false;
        rightBall.enabled = false;
        this.guideG.addAction(Actions.sequence(Actions.delay(0.5F), new CallAction() {
            @Override
            public void call() {
                TricolorGuide.this.c();
            }
        }));
    }

    void c() {
        BallPath engine = engines[0];
        // The mask, label and pointer are placed at the ball's position when c() runs. The shots
        // ignore this point and use path progress instead.
        final Vector2 ballPoint = new Vector2(b.getX(1), b.getY(1));
        GuideMaskActor mask = new GuideMaskActor();
        guideG.addActor(mask);
        mask.setTargetArea(ballPoint.x, ballPoint.y, 120.0F, 120.0F);
        lbTxt(GameStrings.guide.tricolor, 300.0F, 110.0F, ballPoint.x, ballPoint.y);
        createAndAttachPointer(ballPoint.x, ballPoint.y, -45.0F);
        mask.outsideTouchSignal = (value -> {
            if (value && !guideG.hasActions()) {
                // No offset here, unlike FlowerGuide and PearlGuide. Each tap re-reads the ball's current
                // progress and aims there.
                float[] curvePoint = engine.getCurvePoint(b.getPathProgress());
                layerGame.getInputHelper().moveBall(curvePoint[0], curvePoint[1]);
                layerGame.getInputHelper().shootBall();
                // The first tap arms the second one after 0.3 s via TricolorPhaseAction. The second tap closes
                // the guide.
                if (a == 0) {
                    this.guideG.addAction(Actions.sequence(Actions.delay(0.3F), new TricolorPhaseAction(this)));
                } else {
                    this.guideG.addAction(Actions.sequence(Actions.fadeOut(0.1F), Actions.delay(0.5F), new TricolorFinishAction(this)));
                }
            }
        });
    }
}
