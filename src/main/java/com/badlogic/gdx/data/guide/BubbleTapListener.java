/*
 * Handles taps outside BubbleGuide's mask. Each accepted tap aims the shooter at the captured
 * point, fires, resets both shooter balls to body 1, counts the shot and queues the fade-out that
 * ends in finishGuide(35).
 */
package com.badlogic.gdx.data.guide;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import game.ball2.Ball;
import com.badlogic.gdx.math.Vector2;
import util.events.ValueListener;
import app.game3.GameInputHelper;
import app.scene2.ActionFactory;

/**
 * Touch listener for BubbleGuide's mask. It shoots at the fixed point captured in b().
 */
class BubbleTapListener implements ValueListener<Boolean> {

  final BubbleGuide guide;
  final Vector2 point;
  int a;

  BubbleTapListener(BubbleGuide guide, Vector2 point) {
    this.guide = guide;
    this.point = point;
    this.a = 0;
  }

  @Override
  public void invoke(Boolean value) {
    // Taps are dropped while guideG has actions, so once the closing sequence is queued, later
    // taps cannot fire again during the fade and delay.
    if (value && !this.guide.guideG.hasActions()) {
      GameInputHelper inputHelper = this.guide.layerGame.getInputHelper();
      Vector2 target = this.point;
      inputHelper.moveBall(target.x, target.y);
      this.guide.layerGame.getInputHelper().shootBall();
      ++this.a;
      Ball leftBall = (Ball) this.guide.shooter.getCurrentBall();
      Ball rightBall = (Ball) this.guide.shooter.getNextBall();
      leftBall.replaceBody(1);
      rightBall.replaceBody(1);
      // a was incremented just above, so this check already passes on the first accepted tap.
      if (this.a >= 1) {
        this.guide.guideG.addAction(Actions.sequence(Actions.fadeOut(0.1F), Actions.delay(0.5F), ActionFactory.runOnAct(() -> guide.finishGuide(35))));
      }
    }
  }
}
