/*
 * Sets PearlGuide's a to 1 after the 0.3 s wait, switching taps to the second shot.
 */
package com.badlogic.gdx.data.guide;

import scene.action.CallAction;

class PearlPhaseAction extends CallAction {

  final PearlGuide guide;

  PearlPhaseAction(PearlGuide guide) {
    this.guide = guide;
  }

  @Override
  public void call() {
    this.guide.a = 1;
  }
}
