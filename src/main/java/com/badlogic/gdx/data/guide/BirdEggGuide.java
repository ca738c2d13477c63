/*
 * Scripts a two-shot tutorial around a BallType.ND鸟蛋球 ball. The constructor creates that ball and
 * overrideBallAfterInit places it among plain singles. startGuide recolors and disables the
 * shooter's current and next balls, then after 0.6 seconds showBirdEgg covers the screen with a
 * mask, a label and a pointer on the egg. Each accepted touch reported by the mask fires a
 * scripted shot. The first touch queues BirdEggPhaseAction, which sets phase to 1. The second
 * touch fades guideG and queues BirdEggFinishAction, so the phase field is the state the guide
 * shares with its helper actions.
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
 * Bird Egg Ball Guide
 */
public class BirdEggGuide extends BaseGuide {

    int phase = 0; // 0: first tap, 1: second tap

    /**
     * Created in the constructor rather than in overrideBallAfterInit, so showBirdEgg later reads
     * the position and path progress of the very instance that was released onto the path.
     */
    Ball birdEggBall;

    public BirdEggGuide() {
        super();
        birdEggBall = BallFactory.createBall(BallType.ND鸟蛋球);
    }

    @Override
    protected void overrideBallAfterInit() {
        Ball flower1 = BallFactory.createSingle(2);
        Ball flower2 = BallFactory.createSingle(2);

        Ball baby1 = BallFactory.createSingle(1);
        Ball baby2 = BallFactory.createSingle(1);

        // Release order puts the egg in the middle of five balls: two createSingle(2) balls, the
        // egg, then two createSingle(1) balls.
        inGameBallData.release(flower1, flower2, birdEggBall, baby1, baby2);
    }

    @Override
    protected void startGuide() {
        // Set the colors of the current and next balls
        Ball b1 = (Ball) shooter.getCurrentBall();
        Ball b2 = (Ball) shooter.getNextBall();

        // The current ball gets body 2 and the next gets body 1, matching the singles on either
        // side of the egg. Both are then disabled, and the shots in this guide come from the input
        // helper calls below.
        b1.setBody(new BaseColorBall(2));
        b2.setBody(new BaseColorBall(1));

        b1.enabled = false;
        b2.enabled = false;

        guideG.addAction(Actions.sequence(
                Actions.delay(0.6f),
                new CallAction() {
                    @Override
                    public void call() {
                        showBirdEgg();
                    }
                }
        ));
    }

    void showBirdEgg() {
        BallPath engine = engines[0];
        // The center is read once, when the delayed call runs, so the mask, label and pointer mark
        // where the egg is at that moment and do not follow it afterwards.
        Vector2 eggPos = new Vector2(birdEggBall.getX(Align.center), birdEggBall.getY(Align.center));

        // Mask
        final GuideMaskActor mask = new GuideMaskActor();
        guideG.addActor(mask);
        mask.setTargetArea(eggPos.x, eggPos.y, 120, 120);

        lbTxt(GameStrings.guide.birdEgg, 300, 110, eggPos.x, eggPos.y - 50);

        createAndAttachPointer(eggPos.x, eggPos.y, -45);

        mask.outsideTouchSignal = s -> {
            // Touches are ignored while guideG still has any action. This covers the 0.3 second
            // phase delay and the closing fade, so a quick second tap cannot fire an extra shot.
            if (s && !guideG.hasActions()) {
                if (phase == 0) {
                    // First shot aims at progress + 45 along engines[0]. For example, an egg at
                    // progress 300 gives the curve point at 345, with pts[0] and pts[1] used as
                    // its x and y.
                    float[] pts = engine.getCurvePoint(birdEggBall.getPathProgress() + 45);
                    layerGame.getInputHelper().moveBall(pts[0], pts[1]);
                    layerGame.getInputHelper().shootBall();

                    // phase flips only when this sequence ends. Until then the pending delay keeps
                    // hasActions true and blocks the next touch.
                    guideG.addAction(Actions.sequence(
                            Actions.delay(0.3f),
                            new BirdEggPhaseAction(this)
                    ));
                } else {
                    // Second shot aims 15 units behind the egg, so progress 300 gives the point at
                    // 285. Progress is read again at touch time, so it reflects wherever the egg
                    // has moved since the first shot.
                    float[] pts = engine.getCurvePoint(birdEggBall.getPathProgress() - 15);
                    layerGame.getInputHelper().moveBall(pts[0], pts[1]);
                    layerGame.getInputHelper().shootBall();

                    // fadeOut acts on guideG itself, hiding the mask, label and pointer over 0.1
                    // seconds. The extra 0.5 second delay passes before finishGuide is called.
                    guideG.addAction(Actions.sequence(
                            Actions.fadeOut(0.1f),
                            Actions.delay(0.5f),
                            new BirdEggFinishAction(this)
                    ));
                }
            }
        };
    }
}
