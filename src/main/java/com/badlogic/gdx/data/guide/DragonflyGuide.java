/*
 * Scripts a one-shot tutorial for a BallType.QT蜻蜓球 ball. overrideBallAfterInit releases it among
 * seven plain singles. startGuide recolors and disables the shooter's balls, then after 0.5
 * seconds showDragonfly aims the mask and pointer at the midpoint of two balls counted from the
 * end of the path. One accepted touch shoots at that midpoint, fades the overlay and queues
 * DragonflyFinishAction.
 */
package com.badlogic.gdx.data.guide;

import scene.action.CallAction;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import game.ball2.Ball;
import game.ball2.BallFactory;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Align;
import app.ui.widget.GuideMaskActor;
import app.ballpath.BallPath;
import app.ball.BallType;

/**
 * Dragonfly Guide (QT蜻蜓球)
 */
public class DragonflyGuide extends BaseGuide {

    @Override
    protected void overrideBallAfterInit() {
        // Release order is three createSingle(2) balls, the special ball, two createSingle(1)
        // balls, then two createSingle(2) balls.
        inGameBallData.release(
                BallFactory.createSingle(2),
                BallFactory.createSingle(2),
                BallFactory.createSingle(2),
                BallFactory.createBall(BallType.QT蜻蜓球),
                BallFactory.createSingle(1),
                BallFactory.createSingle(1),
                BallFactory.createSingle(2),
                BallFactory.createSingle(2)
        );
    }

    @Override
    protected void startGuide() {
        // Recolor the current and next balls
        Ball b1 = (Ball) shooter.getCurrentBall();
        Ball b2 = (Ball) shooter.getNextBall();

        // The current ball gets body 2 and the next gets body 1. Both are then disabled, and the
        // shot in this guide comes from the scripted input helper calls.
        b1.replaceBody(2);
        b2.replaceBody(1);

        b1.enabled = false;
        b2.enabled = false;

        guideG.addAction(Actions.sequence(
                Actions.delay(0.5f),
                new CallAction() {
                    @Override
                    public void call() {
                        showDragonfly();
                    }
                }
        ));
    }

    void showDragonfly() {
        BallPath engine = engines[0];
        // Uses the count as an end offset, so the path needs at least three balls. With eight
        // balls, indices 6 and 5 are used.
        int index = engine.getBallCount();
        Vector2 targetPos = new Vector2();

        Ball b1 = (Ball) engine.getBalls().get(index - 2);
        Ball b2 = (Ball) engine.getBalls().get(index - 3);

        Vector2 pos1 = new Vector2(b1.getX(Align.center), b1.getY(Align.center));
        Vector2 pos2 = new Vector2(b2.getX(Align.center), b2.getY(Align.center));

        // Midpoint of the two centers. For example, centers (100,100) and (140,120) give the
        // target (120,110).
        targetPos.x = pos1.x + (pos2.x - pos1.x) / 2;
        targetPos.y = pos1.y + (pos2.y - pos1.y) / 2;

        final GuideMaskActor mask = new GuideMaskActor();
        guideG.addActor(mask);
        mask.setTargetArea(targetPos.x, targetPos.y, 120, 120);

        // The text is placed 100 units below the target.
        lbTxt("Clear the ball in front of the hole you can save the dragonfly!", 330, 110, targetPos.x, targetPos.y - 100);

        createAndAttachPointer(targetPos.x, targetPos.y, 45);

        mask.outsideTouchSignal = s -> {
            if (s && !guideG.hasActions()) {
                // The shot aims at the stored midpoint rather than at a path point, so it uses
                // where the two balls were when the mask was shown.
                layerGame.getInputHelper().moveBall(targetPos.x, targetPos.y);
                layerGame.getInputHelper().shootBall();

                guideG.addAction(Actions.sequence(
                        Actions.fadeOut(0.1f),
                        Actions.delay(0.5f),
                        new DragonflyFinishAction(this)
                ));
            }
        };
    }
}
