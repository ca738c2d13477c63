package com.badlogic.gdx.data.guide;

import scene.action.CallAction;

/**
 * This is the final step of FeatherGuide2.
 */
class FeatherFinishAction extends CallAction {
    final FeatherGuide2 guide;

    FeatherFinishAction(FeatherGuide2 guide) {
        this.guide = guide;
    }

    @Override
    public void call() {
        // It runs after the fade-out and the 0.5 s delay.
        this.guide.finishGuide(34);
    }
}
