/*
 * Queued step that switches CrystalStoneGuide to its second phase. It sets phase to 1, moves the
 * shared Vector2, mask target and pointer to the crystal ball's current center, and swaps the
 * label text. Because pos and mask are the same objects showCrystalStone created, they are updated
 * in place rather than rebuilt.
 */
package com.badlogic.gdx.data.guide;

import scene.action.CallAction;
import com.badlogic.gdx.constants.GameStrings;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Align;
import app.ui.widget.GuideMaskActor;
import app.widget.OutlinedLabel;

class CrystalStoneAdvanceAction extends CallAction {
    final CrystalStoneGuide guide;
    final Vector2 pos;
    final GuideMaskActor mask;
    final OutlinedLabel label;
    final com.badlogic.gdx.scenes.scene2d.ui.Image pointer;

    CrystalStoneAdvanceAction(
            CrystalStoneGuide guide,
            Vector2 pos,
            GuideMaskActor mask,
            OutlinedLabel label,
            com.badlogic.gdx.scenes.scene2d.ui.Image pointer) {
        this.guide = guide;
        this.pos = pos;
        this.mask = mask;
        this.label = label;
        this.pointer = pointer;
    }

    @Override
    public void call() {
        this.guide.phase = 1;
        // The crystal's center is read now, after the first shot and the 0.3 second delay, rather
        // than reused from when the guide opened.
        pos.set(guide.crystalBall.getX(Align.center), guide.crystalBall.getY(Align.center));
        mask.setTargetArea(pos.x, pos.y, 120, 120);
        label.setText(GameStrings.guide.crystalStone2);
        // The old pointer is detached before a new one is created at the updated position, so only
        // one pointer is left showing.
        pointer.remove();
        guide.createAndAttachPointer(pos.x, pos.y, -45);
    }
}
