/*
 * Queued closing action of DiamondGuide. It calls finishGuide with 101 on the guide.
 */
package com.badlogic.gdx.data.guide;

import scene.action.CallAction;

class DiamondFinishAction extends CallAction {
    final DiamondGuide guide;

    DiamondFinishAction(DiamondGuide g) {
        this.guide = g;
    }

    @Override
    public void call() {
        guide.finishGuide(101);
    }
}
