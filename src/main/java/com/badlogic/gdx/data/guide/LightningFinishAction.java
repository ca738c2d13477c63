/*
 * Ends LightningGuide by calling finishGuide(60) once its fade and delay finish.
 */
package com.badlogic.gdx.data.guide;

import scene.action.CallAction;

class LightningFinishAction extends CallAction {

  final LightningGuide guide;

  LightningFinishAction(LightningGuide guide) {
    this.guide = guide;
  }

  @Override
  public void call() {
    this.guide.finishGuide(60);
  }
}
