/*
 * Scene action that ends a BirdEggGuide by calling its finishGuide with 33 once the queued
 * sequence reaches it.
 */
package com.badlogic.gdx.data.guide;

import scene.action.CallAction;

class BirdEggFinishAction extends CallAction {
    final BirdEggGuide guide;

    BirdEggFinishAction(BirdEggGuide guide) {
        this.guide = guide;
    }

    @Override
    public void call() {
        guide.finishGuide(33);
    }
}
