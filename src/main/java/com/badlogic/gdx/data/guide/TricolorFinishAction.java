package com.badlogic.gdx.data.guide;

import scene.action.CallAction;

class TricolorFinishAction extends CallAction {

  final Q_2 guide;

  TricolorFinishAction(Q_2 guide) {
    this.guide = guide;
  }

  @Override
  public void call() {
    // Finishes the guide with 40 once the fade and delay end.
    this.guide.finishGuide(40);
  }
}
