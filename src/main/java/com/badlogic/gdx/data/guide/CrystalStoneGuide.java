/*
 * Scripts a two-phase tutorial around a BallType.SJ水晶石头球 ball that is released after one
 * createSingle(2) ball. startGuide gives both shooter balls body 2, disables them, and after 0.5
 * seconds showCrystalStone shows a mask, label and pointer on the crystal. Every accepted touch
 * fires the same scripted shot. In phase 0 it queues CrystalStoneAdvanceAction, which retargets
 * the overlay and changes the text. In phase 1 it fades the overlay and queues
 * CrystalStoneFinishAction. phase and crystalBall are package-private because that advance action
 * reads and writes them.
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
import app.widget.OutlinedLabel;

/**
 * Crystal Stone Guide (SJ水晶石头球)
 * Two-phase guide: points at the crystal stone ball twice, with a new text the second time
 */
public class CrystalStoneGuide extends BaseGuide {

    int phase = 0;

    /**
     * Created in the constructor so the released instance is the one whose position and progress
     * the guide and CrystalStoneAdvanceAction read later.
     */
    Ball crystalBall;

    public CrystalStoneGuide() {
        super();
        crystalBall = BallFactory.createBall(BallType.SJ水晶石头球);
    }

    @Override
    protected void overrideBallAfterInit() {
        // create balls: one color ball + crystal stone
        inGameBallData.release(
                BallFactory.createSingle(2),
                crystalBall // This is the main ball we're teaching about
        );
    }

    @Override
    protected void startGuide() {
        Ball b1 = (Ball) shooter.getCurrentBall();
        Ball b2 = (Ball) shooter.getNextBall();

        // Both shooter balls get body 2, the same value as the single released ahead of the
        // crystal.
        b1.setBody(new BaseColorBall(2));
        b2.setBody(new BaseColorBall(2));

        b1.enabled = false;
        b2.enabled = false;

        guideG.addAction(Actions.sequence(
                Actions.delay(0.5f),
                new CallAction() {
                    @Override
                    public void call() {
                        showCrystalStone();
                    }
                }
        ));
    }

    void showCrystalStone() {
        BallPath engine = engines[0];
        Vector2 crystalPos = new Vector2(crystalBall.getX(Align.center), crystalBall.getY(Align.center));

        final GuideMaskActor mask = new GuideMaskActor();
        guideG.addActor(mask);
        mask.setTargetArea(crystalPos.x, crystalPos.y, 120, 120);

        // The label and pointer are kept in finals so the advance action can change the text and
        // remove this pointer.
        final OutlinedLabel label = lbTxt(GameStrings.guide.crystalStone1, 300, 110, crystalPos.x, crystalPos.y);

        final com.badlogic.gdx.scenes.scene2d.ui.Image pointer = createAndAttachPointer(crystalPos.x, crystalPos.y, -45);

        mask.outsideTouchSignal = s -> {
            if (s && !guideG.hasActions()) {
                // Both phases aim 15 units ahead of the crystal's progress as read at touch time.
                // A crystal at progress 120 gives the curve point at 135.
                float[] pts = engine.getCurvePoint(crystalBall.getPathProgress() + 15);
                layerGame.getInputHelper().moveBall(pts[0], pts[1]);
                layerGame.getInputHelper().shootBall();

                // Touches arriving during the 0.3 second delay are dropped by the hasActions
                // check, so phase 0 never fires twice before advancing.
                if (phase == 0) {
                    guideG.addAction(Actions.sequence(
                            Actions.delay(0.3f),
                            new CrystalStoneAdvanceAction(this, crystalPos, mask, label, pointer)
                    ));
                } else {
                    // Reached on the first accepted touch after the advance action has set phase
                    // to 1.
                    guideG.addAction(Actions.sequence(
                            Actions.fadeOut(0.1f),
                            Actions.delay(0.5f),
                            new CrystalStoneFinishAction(this)
                    ));
                }
            }
        };
    }
}
