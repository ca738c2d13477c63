/*
 * Runs the bird-ball tutorial. It queues a fixed ball list with one bird ball, fixes the shooter's
 * current and next balls, and after half a second masks a spot between two path balls. A tap
 * shoots at that spot through the input helper, fades the overlay and ends the guide.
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
 * Bird guide. A single tap aims and then finishes with 30, which is BIRD_BALL's uniqueId in GuideData.
 */
public class BirdGuide extends BaseGuide {
    /**
     * Reads indices count - 2 and count - 3, so the first path needs at least three balls. Example
     * midpoint: centres (100, 200) and (140, 260) give (120, 230).
     */
    void showBirdGuide() {
        BallPath engine = engines[0];
        int count = engine.getBallCount();

        Vector2 guideP = new Vector2();

        // Target the midpoint between two neighbouring balls on the path.
        Actor ball1 = (Ball) engine.getBalls().get(count - 2);
        Actor ball2 = (Ball) engine.getBalls().get(count - 3);
        Vector2 v1 = new Vector2(ball1.getX(Align.center), ball1.getY(Align.center));
        Vector2 v2 = new Vector2(ball2.getX(Align.center), ball2.getY(Align.center));
        guideP.x = v1.x + (v2.x - v1.x) / 2;
        guideP.y = v1.y + (v2.y - v1.y) / 2;


        GuideMaskActor m = new GuideMaskActor();
        guideG.addActor(m);
        // The mask targets a 120 by 120 area. The label is offered 50 right and 100 up from the
        // target before board conversion, and txtPosSet may still move it.
        m.setTargetArea(guideP.x, guideP.y, 120, 120);
        lbTxt(GameStrings.guide.bird, 400, 110, guideP.x + 50, guideP.y + 100);
        // Rotation -135 makes the pointer bob along -45 degrees, down-right and back.
        createAndAttachPointer(guideP.x, guideP.y, -135);
        // Only events with isOutSide true act. Taps are dropped while guideG runs an action, so
        // the shot and finishGuide happen once.
        m.outsideTouchSignal = isOutSide -> {
            if (!isOutSide) return;

            if (guideG.hasActions()) return;

            layerGame.getInputHelper().moveBall(guideP.x, guideP.y);
            layerGame.getInputHelper().shootBall();
            // finishGuide runs 0.6 s after the tap: a 0.1 s fade, then a 0.5 s delay.
            guideG.addAction(Actions.sequence(
                    Actions.fadeOut(0.1f),
                    Actions.delay(0.5f),
                    new CallAction() {
                        @Override
                        public void call() {
                            finishGuide(30);
                        }
                    }
            ));
        };
    }

    @Override
    protected void overrideBallAfterInit() {
        // Releases eight balls in this order; the fourth is the bird ball and the rest come from
        // createSingle.
        inGameBallData.release(
                BallFactory.createSingle(2),
                BallFactory.createSingle(2),
                BallFactory.createSingle(2),
                BallFactory.createBall(BallType.N鸟球),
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
        // Both shooter balls get fixed bodies and are set enabled = false; showBirdGuide then runs
        // after a 0.5 s delay on guideG.
        curBall.replaceBody(2);
        nextBall.replaceBody(8);
        curBall.enabled = false;
        nextBall.enabled = false;

        guideG.addAction(Actions.sequence(
                Actions.delay(0.5f),
                new CallAction() {
                    @Override
                    public void call() {
                        showBirdGuide();
                    }
                }
        ));
    }
}
