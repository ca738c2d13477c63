package com.badlogic.gdx.data.guide;

import scene.action.CallAction;

class F_2$b extends CallAction {

  final F_2 guide;

  F_2$b(F_2 guide) {
    this.guide = guide;
  }

  @Override
  public void call() {
    // Runs after the fade and delay, closing the guide with 60.
    this.guide.finishGuide(60);
  }
}
