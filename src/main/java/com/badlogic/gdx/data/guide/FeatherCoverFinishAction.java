/*
 * Ends FeatherCoverGuide by calling finishGuide(95) once its closing fade and delay finish.
 */
package com.badlogic.gdx.data.guide;

import scene.action.CallAction;

class FeatherCoverFinishAction extends CallAction {

  final FeatherCoverGuide guide;

  FeatherCoverFinishAction(FeatherCoverGuide guide) {
    this.guide = guide;
  }

  @Override
  public void call() {
    this.guide.finishGuide(95);
  }
}
