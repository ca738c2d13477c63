/*
 * Builds a one-time guide overlay for the preparation dialog. The constructor leaves an empty
 * group if the pregame guide was already shown. Otherwise it registers for events, aims the mask
 * at an area around the second prop slot, and places a wrapped hint label beside it through
 * positionHint. A qualifying touch leads to confirmSelection, which grants or selects the
 * boosters, locks every slot, removes the overlay and marks the guide as shown when the dialog
 * closes.
 */
package booster.hint;

import app.audio.LifeManager;

import app.scene2.AlignUtils;

import app.boost.DialogPreparation;

import app.boost.DialogPreparation.PropSlot;

import app.boost.DialogPreparation.PropSlot.SlotState;

import app.bootstrap.GameEvents;

import app.json.EventRegistry;

import app.ui.widget.GuideMaskActor;

import app.ui3.LabelFactory;

import app.util2.ActorUtil;

import app.widget.OutlinedLabel;

import com.badlogic.gdx.graphics.Color;

import com.badlogic.gdx.math.Vector2;

import com.badlogic.gdx.persistence.guide.PropGuidePersistence;

import com.badlogic.gdx.scenes.scene2d.Group;

import com.badlogic.gdx.scenes.scene2d.Touchable;

import com.badlogic.gdx.utils.Align;

import util.events.VoidListener;

/**
 * Overlay that masks the preparation dialog around its second prop slot and shows a hint label. A
 * touch in the highlighted area applies the booster selection and closes the overlay.
 */
public class BoosterHintDialog extends Group {
    /**
     * Stays null when the constructor returns early, so confirmSelection can only follow a full
     * construction.
     */
    private DialogPreparation owner;

    public BoosterHintDialog(DialogPreparation dialog) {
        if (PropGuidePersistence.isPregameGuideShown()) {
            return;
        }
        owner = dialog;
        EventRegistry.register(this);

        GuideMaskActor mask = new GuideMaskActor();
        addActor(mask);
        mask.rawTarget = true;
        mask.hide();

        PropSlot[] slots = dialog.getPropSlots();
        // Requires the dialog to have at least two prop slots.
        PropSlot slot = slots[1];
        Vector2 slotPos = AlignUtils.localToActorCoords(slot, Align.center, this);
        // A 600 by 220 area whose corner is offset (−5, −30) from the slot's centre in this
        // group's coordinates.
        mask.setTargetArea(slotPos.x - 5, slotPos.y - 30, 600, 220);

        OutlinedLabel label = LabelFactory.createBoldSizedLabel(
            "You can select Boosters to help you pass the level!",
            new Color(-398849), 400, 220);
        label.setFontScale(0.5769231f);
        label.setWrap(true);
        ActorUtil.disable(label);
        addActor(label);

        BoosterHintDialog self = this;
        Vector2 anchor = new Vector2(slotPos.x, slotPos.y);
        positionHint(label, anchor.x, anchor.y);

        // The mask signals true for a touch released in the highlighted area; only that confirms.
        mask.outsideTouchSignal = touchedOutside -> {
            if (!touchedOutside) {
                return;
            }
            self.confirmSelection();
        };
    }

    private void confirmSelection() {
        // Once the reward was granted, confirming only selects the slots.
        if (PropGuidePersistence.isGetGuideReward()) {
            PropSlot[] slots = owner.getPropSlots();
            for (int i = 0; i < slots.length; i++) {
                slots[i].setState(SlotState.SELECTED);
            }
        } else {
            PropSlot[] slots = owner.getPropSlots();
            for (int i = 0; i < slots.length; i++) {
                PropSlot slot = slots[i];
                // A slot without an active time buff gets 4 items and is selected at once. With a
                // buff, 3 items are added on the next refresh signal instead, and the slot is not
                // selected here.
                if (!LifeManager.isTimeBuffActive(slot.getItemType())) {
                    slot.itemType.increase(4);
                    slot.setState(SlotState.SELECTED);
                    continue;
                }
                PropSlot finalSlot = slot;
                // The listener stays registered, so this flag limits the grant to the first
                // signal.
                boolean[] done = new boolean[]{false};
                GameEvents.refreshSignal.add((VoidListener) () -> {
                    if (done[0]) {
                        return;
                    }
                    finalSlot.itemType.increase(3);
                    done[0] = true;
                });
            }
            // Prevents the items from being granted a second time on a later confirmation.
            PropGuidePersistence.setGetGuideReward(true);
        }

        PropSlot[] slots = owner.getPropSlots();
        for (int i = 0; i < slots.length; i++) {
            slots[i].setTouchable(Touchable.disabled);
        }
        remove();
        // The guide is marked as shown only when the dialog closes, not when the overlay is
        // removed.
        owner.onClose.add((VoidListener) PropGuidePersistence::markPregameGuideShown);
    }

    /**
     * Picks the wider horizontal side of the anchor. If the larger vertical space minus the label
     * height beats that side's space minus the label width, the label goes 100 above or below,
     * toward the taller side; otherwise it goes 100 to that side. For example, in a 720 by 1280
     * group with the anchor at (500, 300) and a 400 by 220 label, the left space is 100 and the
     * vertical figure is 980 − 220 = 760, so the label is placed bottom-aligned at y 400.
     */
    private void positionHint(OutlinedLabel label, float anchorX, float anchorY) {
        float rightSpace = getWidth() - anchorX;
        float topSpace = getHeight() - anchorY;

        if (anchorX > rightSpace) {
            float leftSpace = anchorX - label.getWidth();
            if (Math.max(topSpace, anchorY) - label.getHeight() > leftSpace) {
                if (topSpace > anchorY) {
                    label.setPosition(anchorX, anchorY + 100, Align.bottom);
                } else {
                    label.setPosition(anchorX, anchorY - 100, Align.top);
                }
            } else {
                label.setPosition(anchorX - 100, anchorY, Align.right);
            }
        } else {
            float rightOverflow = rightSpace - label.getWidth();
            if (Math.max(topSpace, anchorY) - label.getHeight() > rightOverflow) {
                if (topSpace > anchorY) {
                    label.setPosition(anchorX, anchorY + 100, Align.bottom);
                } else {
                    label.setPosition(anchorX, anchorY - 100, Align.top);
                }
            } else {
                label.setPosition(anchorX + 100, anchorY, Align.left);
            }
        }
    }
}
