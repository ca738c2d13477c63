/*
 * Final queued step of ButterflyGuide. It calls finishGuide with 53 on that guide when the
 * sequence reaches this action.
 */
package com.badlogic.gdx.data.guide;

import scene.action.CallAction;

class ButterflyFinishAction extends CallAction {
    final ButterflyGuide guide;

    ButterflyFinishAction(ButterflyGuide guide) {
        this.guide = guide;
    }

    @Override
    public void call() {
        guide.finishGuide(53);
    }
}
