package com.badlogic.gdx.data.guide;

import scene.action.CallAction;

class Q_2$b extends CallAction {

  final Q_2 guide;

  Q_2$b(Q_2 guide) {
    this.guide = guide;
  }

  @Override
  public void call() {
    // Switches c() to its final-shot branch after the 0.3 s delay.
    this.guide.a = 1;
  }
}
