package com.badlogic.gdx.data.guide;

import scene.action.CallAction;

class L_2$b extends CallAction {

  final L_2 guide;

  L_2$b(L_2 guide) {
    this.guide = guide;
  }

  @Override
  public void call() {
    // Runs after the fade and delay, closing the guide with 25.
    this.guide.finishGuide(25);
  }
}
