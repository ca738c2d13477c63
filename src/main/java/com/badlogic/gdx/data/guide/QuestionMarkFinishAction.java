/*
 * Ends QuestionMarkGuide by calling finishGuide(92) once its fade and delay finish.
 */
package com.badlogic.gdx.data.guide;

import scene.action.CallAction;

class QuestionMarkFinishAction extends CallAction {

  final QuestionMarkGuide guide;

  QuestionMarkFinishAction(QuestionMarkGuide guide) {
    this.guide = guide;
  }

  @Override
  public void call() {
    this.guide.finishGuide(92);
  }
}
