package com.badlogic.gdx.data.guide;

import scene.action.CallAction;

class H_2$c extends CallAction {

  final H_2 guide;

  H_2$c(H_2 guide) {
    this.guide = guide;
  }

  @Override
  public void call() {
    // Closes the guide with 108 once the last fade and delay end.
    this.guide.finishGuide(108);
  }
}
