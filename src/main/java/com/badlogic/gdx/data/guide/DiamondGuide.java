/*
 * Scripts a one-shot tutorial for a BallType.ZS钻石球 ball created with argument 1 and released after
 * two createSingle(1) balls. startGuide sets only the shooter's current ball to body 1 and
 * disables it. After 0.5 seconds showDiamond masks and points at the diamond. The first touch
 * accepted while guideG is idle shoots just ahead of the diamond, fades the overlay and queues
 * DiamondFinishAction.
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
 * Diamond Guide (ZS钻石球)
 */
public class DiamondGuide extends BaseGuide {

    Ball diamondBall;

    public DiamondGuide() {
        super();
        // Built in the constructor so the instance released by overrideBallAfterInit is the same
        // one showDiamond locates later.
        diamondBall = BallFactory.createBall(BallType.ZS钻石球, 1);
    }

    @Override
    protected void overrideBallAfterInit() {
        inGameBallData.release(
                BallFactory.createSingle(1),
                BallFactory.createSingle(1),
                diamondBall
        );
    }

    @Override
    protected void startGuide() {
        // Only the current ball is set for this guide
        Ball b1 = (Ball) shooter.getCurrentBall();
        // The current ball gets body 1, the same value as the two singles released ahead of the
        // diamond. The next ball is not recolored or disabled.
        b1.setBody(new BaseColorBall(1));
        b1.enabled = false;

        guideG.addAction(Actions.sequence(
                Actions.delay(0.5f),
                new CallAction() {
                    @Override
                    public void call() {
                        showDiamond();
                    }
                }
        ));
    }

    void showDiamond() {
        BallPath engine = engines[0];
        Vector2 diamondPos = new Vector2(diamondBall.getX(Align.center), diamondBall.getY(Align.center));

        final GuideMaskActor mask = new GuideMaskActor();
        guideG.addActor(mask);
        mask.setTargetArea(diamondPos.x, diamondPos.y, 120, 120);

        lbTxt(GameStrings.guide.diamond, 300, 110, diamondPos.x, diamondPos.y);

        createAndAttachPointer(diamondPos.x, diamondPos.y, -45);

        mask.outsideTouchSignal = s -> {
            if (s && !guideG.hasActions()) {
                // The shot aims 15 units ahead of the diamond's progress at touch time. Progress
                // 80 gives the curve point at 95.
                float[] pts = engine.getCurvePoint(diamondBall.getPathProgress() + 15);
                layerGame.getInputHelper().moveBall(pts[0], pts[1]);
                layerGame.getInputHelper().shootBall();

                // The pending fade and delay keep hasActions true, which blocks further shots
                // until finishGuide runs.
                guideG.addAction(Actions.sequence(
                        Actions.fadeOut(0.1f),
                        Actions.delay(0.5f),
                        new DiamondFinishAction(this)
                ));
            }
        };
    }
}
