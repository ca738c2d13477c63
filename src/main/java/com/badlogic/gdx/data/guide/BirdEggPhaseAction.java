/*
 * Queued action that moves BirdEggGuide to its second tap by setting phase to 1 when the sequence
 * reaches it.
 */
package com.badlogic.gdx.data.guide;

import scene.action.CallAction;

class BirdEggPhaseAction extends CallAction {
    final BirdEggGuide guide;

    BirdEggPhaseAction(BirdEggGuide guide) {
        this.guide = guide;
    }

    @Override
    public void call() {
        guide.phase = 1;
    }
}
