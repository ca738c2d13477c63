/*
 * Ends FlowerGuide by calling finishGuide(96) once the second shot's fade and delay finish.
 */
package com.badlogic.gdx.data.guide;

import scene.action.CallAction;

class FlowerFinishAction extends CallAction {

  final FlowerGuide guide;

  FlowerFinishAction(FlowerGuide guide) {
    this.guide = guide;
  }

  @Override
  public void call() {
    this.guide.finishGuide(96);
  }
}
