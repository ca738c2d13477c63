/*
 * Sets TricolorGuide's a to 1 after the first shot's 0.3 s delay, arming the closing branch.
 */
package com.badlogic.gdx.data.guide;

import scene.action.CallAction;

class TricolorPhaseAction extends CallAction {

  final TricolorGuide guide;

  TricolorPhaseAction(TricolorGuide guide) {
    this.guide = guide;
  }

  @Override
  public void call() {
    this.guide.a = 1;
  }
}
