/*
 * Runs the first-shot tutorial, with the same flow as the bird guide but a plain queue. It
 * releases eight single balls, fixes the shooter's two balls, and after half a second masks a
 * point between two balls further back on the path. A tap there aims, shoots, fades the overlay
 * and closes the guide.
 */
package com.badlogic.gdx.data.guide;

import scene.action.CallAction;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import game.ball2.Ball;
import game.ball2.BallFactory;
import app.ballpath.BallPath;
import app.ui.widget.GuideMaskActor;

import com.badlogic.gdx.constants.GameStrings;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Align;

/**
 * First-shot guide. A single tap aims and then finishes with 1021, which is LAUNCHER_SHOOT's
 * uniqueId in GuideData.
 */
public class LauncherShootGuide extends BaseGuide {
    void showFirstShootGuide() {
        BallPath engine = engines[0];
        int count = engine.getBallCount();

        Vector2 guideP = new Vector2();

        // Target the midpoint between two neighbouring balls on the path.
        Actor ball1 = (Ball) engine.getBalls().get(count - 4);
        Actor ball2 = (Ball) engine.getBalls().get(count - 5);
        Vector2 v1 = new Vector2(ball1.getX(Align.center), ball1.getY(Align.center));
        Vector2 v2 = new Vector2(ball2.getX(Align.center), ball2.getY(Align.center));
        guideP.x = v1.x + (v2.x - v1.x) / 2;
        guideP.y = v1.y + (v2.y - v1.y) / 2;

        GuideMaskActor m = new GuideMaskActor();
        guideG.addActor(m);
        m.setTargetArea(guideP.x, guideP.y, 120, 120);
        // The label is offered 290 right and 100 below the target before board conversion;
        // txtPosSet then picks its side and clamps it.
        lbTxt(GameStrings.guide.firstShoot, 300, 110, guideP.x + 290, guideP.y - 100);
        // Rotation -45 bobs the pointer along 45 degrees, up-right and back.
        createAndAttachPointer(guideP.x, guideP.y, -45);
        // Ignores events with isOutSide false and taps made while guideG still has actions, so the
        // guide shoots and finishes once.
        m.outsideTouchSignal = isOutSide -> {
            if (!isOutSide) return;

            if (guideG.hasActions()) return;

            layerGame.getInputHelper().moveBall(guideP.x, guideP.y);
            layerGame.getInputHelper().shootBall();
            // finishGuide(1021) runs 0.6 s after the tap: a 0.1 s fade, then a 0.5 s delay.
            guideG.addAction(Actions.sequence(
                    Actions.fadeOut(0.1f),
                    Actions.delay(0.5f),
                    new CallAction() {
                        @Override
                        public void call() {
                            finishGuide(1021);
                        }
                    }
            ));
        };
    }

    @Override
    protected void overrideBallAfterInit() {
        // Eight createSingle balls, released in order; no special ball is queued for this guide.
        inGameBallData.release(
                BallFactory.createSingle(2),
                BallFactory.createSingle(2),
                BallFactory.createSingle(2),
                BallFactory.createSingle(1),
                BallFactory.createSingle(1),
                BallFactory.createSingle(8),
                BallFactory.createSingle(8),
                BallFactory.createSingle(2)
        );
    }

    @Override
    protected void startGuide() {
        Ball curBall = (Ball) shooter.getCurrentBall();
        Ball nextBall = (Ball) shooter.getNextBall();
        // The current ball gets body 1 and the next gets body 8. Both are disabled before the
        // delayed showFirstShootGuide.
        curBall.replaceBody(1);
        nextBall.replaceBody(8);
        curBall.enabled = false;
        nextBall.enabled = false;

        guideG.addAction(Actions.sequence(
                Actions.delay(0.5f),
                new CallAction() {
                    @Override
                    public void call() {
                        showFirstShootGuide();
                    }
                }
        ));
    }
}
