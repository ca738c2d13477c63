/*
 * Ends SkullGuide by calling finishGuide(25) once its fade and delay finish.
 */
package com.badlogic.gdx.data.guide;

import scene.action.CallAction;

class SkullFinishAction extends CallAction {

  final SkullGuide guide;

  SkullFinishAction(SkullGuide guide) {
    this.guide = guide;
  }

  @Override
  public void call() {
    this.guide.finishGuide(25);
  }
}
