/*
 * Scripts a single tap-to-shoot tutorial with no special balls, since overrideBallAfterInit
 * releases nothing extra. After 0.5 seconds showChooseTarget masks and points at a ball counted
 * back from the end of engines[0]. One accepted touch shoots at it, recolors the shooter's balls,
 * fades the overlay and queues TapChooseFinishAction. That action calls finishGuide and then the
 * onFinish listener, which defaults to a no-op.
 */
package com.badlogic.gdx.data.guide;

import scene.action.CallAction;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import game.ball2.Ball;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Align;
import util.events.VoidListener;
import app.ui.widget.GuideMaskActor;
import app.ballpath.BallPath;

/**
 * Tap-to-Choose Guide
 */
public class TapChooseGuide extends BaseGuide {

    /** Callback run after the guide finishes */
    VoidListener onFinish = () -> {};

    /**
     * Replaces the listener that TapChooseFinishAction invokes after finishGuide. It must be set
     * before that action runs to take effect.
     */
    public void setOnFinish(VoidListener action) {
        this.onFinish = action;
    }

    @Override
    protected void startGuide() {
        guideG.addAction(Actions.sequence(
                Actions.delay(0.5f),
                new CallAction() {
                    @Override
                    public void call() {
                        showChooseTarget();
                    }
                }
        ));
    }

    /**
     * Show the tap-to-choose guide with mask + click detection
     */
    private void showChooseTarget() {
        BallPath engine = engines[0];
        // The path needs at least four balls. With ten balls, the target is index 6.
        int index = engine.getBallCount() - 4;
        Ball target = (Ball) engine.getBalls().get(index);
        Vector2 targetPos = new Vector2(target.getX(Align.center), target.getY(Align.center));

        // Mask
        final GuideMaskActor mask = new GuideMaskActor();
        guideG.addActor(mask);
        mask.setTargetArea(targetPos.x, targetPos.y, 120, 120);

        // Unlike the other guides, this one does not recolor or disable the shooter balls before
        // the mask appears.
        lbTxt("Tap to choose!", 300, 110, targetPos.x, targetPos.y);

        createAndAttachPointer(targetPos.x, targetPos.y, 45);

        mask.outsideTouchSignal = s -> {
            if (s && !guideG.hasActions()) {
                // The shot aims at the center captured when the mask was shown. The hasActions
                // check lets only one touch through before the fade starts.
                layerGame.getInputHelper().moveBall(targetPos.x, targetPos.y);
                layerGame.getInputHelper().shootBall();

                // Replace current and next balls
                Ball b1 = (Ball) shooter.getCurrentBall();
                Ball b2 = (Ball) shooter.getNextBall();
                // The recolor runs after shootBall in the same handler, so it applies to whatever
                // getCurrentBall and getNextBall return once the shot is made. Both balls get body
                // 1.
                b1.replaceBody(1);
                b2.replaceBody(1);

                guideG.addAction(Actions.sequence(
                        Actions.fadeOut(0.1f),
                        Actions.delay(0.5f),
                        new TapChooseFinishAction(this)
                ));
            }
        };
    }

    /**
     * Left empty so the level's initial balls are used unchanged.
     */
    @Override
    protected void overrideBallAfterInit() {
        // No special balls needed for this guide
    }
}
