/*
 * Sets FlowerGuide's a to 1 after the first shot's 0.3 s delay, arming its second-shot branch.
 */
package com.badlogic.gdx.data.guide;

import scene.action.CallAction;

class FlowerPhaseAction extends CallAction {

  final FlowerGuide guide;

  FlowerPhaseAction(FlowerGuide guide) {
    this.guide = guide;
  }

  @Override
  public void call() {
    this.guide.a = 1;
  }
}
