/*
 * Ends PearlGuide by calling finishGuide(108) after the second shot's fade and delay.
 */
package com.badlogic.gdx.data.guide;

import scene.action.CallAction;

class PearlFinishAction extends CallAction {

  final PearlGuide guide;

  PearlFinishAction(PearlGuide guide) {
    this.guide = guide;
  }

  @Override
  public void call() {
    this.guide.finishGuide(108);
  }
}
