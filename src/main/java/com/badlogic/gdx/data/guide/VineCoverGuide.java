/*
 * Runs the cage tutorial. It queues eleven balls with a vine ball sixth, fixes the shooter's two
 * balls, and after half a second masks one path ball and points at it. A tap aims at that ball's
 * centre, shoots, fades the overlay and ends the guide.
 */
package com.badlogic.gdx.data.guide;

import scene.action.CallAction;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import game.ball2.Ball;
import game.ball2.BallFactory;
import app.ballpath.BallPath;
import app.ball.BallType;
import app.ui.widget.GuideMaskActor;

import com.badlogic.gdx.constants.GameStrings;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Align;

/**
 * Cage guide. A single tap aims and then finishes with 109, which is VINE_BALL_COVER's uniqueId in
 * GuideData.
 */
public class VineCoverGuide extends BaseGuide {
    void showCageGuide() {
        BallPath engine = engines[0];
        int count = engine.getBallCount();

        // Reads index count - 6, so the first path needs at least six balls. It targets one ball's
        // centre, not a midpoint between two balls.
        Actor ball1 = (Ball) engine.getBalls().get(count - 6);
        Vector2 guideP = new Vector2(ball1.getX(Align.center), ball1.getY(Align.center));

        GuideMaskActor m = new GuideMaskActor();
        guideG.addActor(m);
        m.setTargetArea(guideP.x, guideP.y, 120, 120);
        // The label is offered at the target itself; txtPosSet then moves it 100 toward the side
        // with the most room.
        lbTxt(GameStrings.guide.cage, 300, 110, guideP.x, guideP.y);
        // Rotation 45 bobs the pointer along 135 degrees, up-left and back.
        createAndAttachPointer(guideP.x, guideP.y, 45);
        // Ignores events with isOutSide false and taps made while guideG has actions, so
        // finishGuide(109) is queued once, 0.6 s after the tap.
        m.outsideTouchSignal = isOutSide -> {
            if (!isOutSide) return;

            if (guideG.hasActions()) return;

            layerGame.getInputHelper().moveBall(guideP.x, guideP.y);
            layerGame.getInputHelper().shootBall();
            guideG.addAction(Actions.sequence(
                    Actions.fadeOut(0.1f),
                    Actions.delay(0.5f),
                    new CallAction() {
                        @Override
                        public void call() {
                            finishGuide(109);
                        }
                    }
            ));
        };
    }

    @Override
    protected void overrideBallAfterInit() {
        // Releases eleven balls in order; the sixth is the vine ball, made with arguments 0 and 1.
        inGameBallData.release(
                BallFactory.createSingle(2),
                BallFactory.createSingle(2),
                BallFactory.createSingle(2),
                BallFactory.createSingle(1),
                BallFactory.createSingle(1),
                BallFactory.createBall(BallType.TM藤蔓, 0, 1),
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
        // The current ball gets body 1 and the next gets body 8; both are disabled, then
        // showCageGuide runs after 0.5 s.
        curBall.replaceBody(1);
        nextBall.replaceBody(8);
        curBall.enabled = false;
        nextBall.enabled = false;

        guideG.addAction(Actions.sequence(
                Actions.delay(0.5f),
                new CallAction() {
                    @Override
                    public void call() {
                        showCageGuide();
                    }
                }
        ));
    }
}
