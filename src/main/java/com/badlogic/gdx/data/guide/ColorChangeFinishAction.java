/*
 * Last step queued by ColorChangeGuide after its single shot. It calls finishGuide with 111 on
 * that guide.
 */
package com.badlogic.gdx.data.guide;

import scene.action.CallAction;

class ColorChangeFinishAction extends CallAction {
    final ColorChangeGuide guide;

    ColorChangeFinishAction(ColorChangeGuide g) {
        this.guide = g;
    }

    @Override
    public void call() {
        this.guide.finishGuide(111);
    }
}
