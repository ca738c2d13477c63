/*
 * Adds winning-streak UI to the preparation dialog. The static initializer registers a listener on
 * ServiceEvents.gameSignal. When the game scene has a StreakData service and the feature is
 * available, the listener shows a one-time gift dialog, attaches a WindmillPanel, and shows a
 * count icon on the retry button. init() is empty, and calling it only loads the class so the
 * listener gets registered.
 */
package com.badlogic.gdx.service.zenrilio;

import util.events.ValueListener;
import util.events.VoidListener;

import app.audio.LevelManager;
import app.audio.ResourceManager;
import app.audio.GameManager;

import app.boost.DialogPreparation;

import app.bootstrap.ServiceEvents;

import app.json.UnlockState;

import app.scene2.AlignUtils;

import app.util2.StringUtil;

import app.windmill.WindmillGiftDialog;
import app.windmill.WindmillPanel;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.service.DebugService;

import app.streak.StreakData;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;

public class ZenriLioService {
    static {
        ServiceEvents.gameSignal.add((ValueListener<DialogPreparation>) preparation -> {
            StreakData windmill = GameManager.getGameScene().getService(StreakData.class);
            if (windmill != null) {
                if (!isAvailable()) {
                    return;
                }

                // The dialog opens before the unlock flag is set, so it appears only while the
                // flag is still unset.
                if (!UnlockState.isUnlocked(UnlockState.Unlock.WINNING_STRIKE)) {
                    new WindmillGiftDialog(windmill);
                    UnlockState.setUnlocked(UnlockState.Unlock.WINNING_STRIKE);
                }

                final WindmillPanel panel = WindmillPanel.attachTo(windmill, preparation);

                // Tying removal to onHide keeps the panel from outliving the dialog it was
                // attached to.
                preparation.onHide.add((VoidListener) panel::remove);

                if (windmill.getCount(3) > 0) {
                    // The image is picked by count, so a count of 2 loads windmillIcon2.png.
                    final Actor icon = ResourceManager.newCachedImage(StringUtil.format("images/texture2d/activity/zenriLio/preparation/windmillIcon%d.png", windmill.getCount(3)));
                    AlignUtils.scaleToHeight(icon, 80);
                    // Disabled touch lets taps pass to the retry button underneath.
                    icon.setTouchable(Touchable.disabled);
                    preparation.getRetryButton().addActor(icon);

                    AlignUtils.alignToParentOffset(icon, 1, 18, 0, -15);
                    // Align.center is 1, so the pop-in from scale 0 to 1 over 0.2 s grows from the
                    // icon's center.
                    icon.setOrigin(1);
                    icon.setScale(0);
                    icon.addAction(Actions.scaleTo(1, 1, 0.2f));
                }
            }
        });
    }

    private ZenriLioService() {
    }

    public static void init() {
    }

    /**
     * Unlike VIP, availability does not need a synced server time, only the debug flag or the
     * passed level.
     */
    public static boolean isAvailable() {
        if (DebugService.getDebug().isEnabled()) {
            return true;
        }

        return LevelManager.isLevelPassed(ZenriLioConfigsService.AVAILABLE_LEVEL);
    }
}
