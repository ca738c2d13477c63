/*
 * Closing action queued by DragonflyGuide. It calls finishGuide with 20 on that guide.
 */
package com.badlogic.gdx.data.guide;

import scene.action.CallAction;

class DragonflyFinishAction extends CallAction {
    final DragonflyGuide guide;

    DragonflyFinishAction(DragonflyGuide guide) {
        this.guide = guide;
    }

    @Override
    public void call() {
        guide.finishGuide(20);
    }
}
