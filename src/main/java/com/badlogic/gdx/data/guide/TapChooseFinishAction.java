/*
 * Last step of TapChooseGuide. It calls finishGuide with 1006 first, then runs the listener set
 * through setOnFinish.
 */
package com.badlogic.gdx.data.guide;

import scene.action.CallAction;

class TapChooseFinishAction extends CallAction {
    final TapChooseGuide guide;

    TapChooseFinishAction(TapChooseGuide guide) {
        this.guide = guide;
    }

    @Override
    public void call() {
        guide.finishGuide(1006);
        guide.onFinish.invoke();
    }
}
