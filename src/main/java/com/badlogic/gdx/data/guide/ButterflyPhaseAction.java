package com.badlogic.gdx.data.guide;

import scene.action.CallAction;

/**
 * Advances the butterfly guide to its second tap.
 */
class ButterflyPhaseAction extends CallAction {
    final ButterflyGuide guide;

    ButterflyPhaseAction(ButterflyGuide g) {
        this.guide = g;
    }

    @Override
    public void call() {
        // This runs after the 0.3 s delay, so the next accepted tap finishes the guide.
        guide.phase = 1;
    }
}
