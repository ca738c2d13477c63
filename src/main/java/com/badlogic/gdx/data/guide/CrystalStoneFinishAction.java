/*
 * Final queued action of CrystalStoneGuide. It calls finishGuide with 113 on the guide it holds.
 */
package com.badlogic.gdx.data.guide;

import scene.action.CallAction;

class CrystalStoneFinishAction extends CallAction {
    final CrystalStoneGuide guide;

    CrystalStoneFinishAction(CrystalStoneGuide guide) {
        this.guide = guide;
    }

    @Override
    public void call() {
        guide.finishGuide(113);
    }
}
