package com.badlogic.gdx.data.guide;

import scene.action.CallAction;

/**
 * This is the final step of FeatherGuide.
 */
class FeatherFinishAction extends CallAction {
    final FeatherGuide guide;

    FeatherFinishAction(FeatherGuide guide) {
        this.guide = guide;
    }

    @Override
    public void call() {
        // It runs after the fade-out and the 0.5 s delay.
        this.guide.finishGuide(34);
    }
}
