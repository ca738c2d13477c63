/*
 * Ends TricolorGuide by calling finishGuide(40) after the second shot's fade and delay.
 */
package com.badlogic.gdx.data.guide;

import scene.action.CallAction;

class TricolorFinishAction extends CallAction {

  final TricolorGuide guide;

  TricolorFinishAction(TricolorGuide guide) {
    this.guide = guide;
  }

  @Override
  public void call() {
    this.guide.finishGuide(40);
  }
}
