package com.badlogic.gdx.service.guide;

import app.audio.GameManager;

import app.boost.DialogPreparation;

import app.bootstrap.ServiceEvents;

import booster.hint.BoosterHintDialog;

import com.badlogic.gdx.persistence.guide.PropGuidePersistence;

/**
 * All behaviour lives in the static listener, so nothing happens until the class is loaded, which
 * is what init() triggers.
 */
public class PropGuideService {

    /**
     * 开放关卡
     */
    private static final int AVAILABLE_LEVEL = 8;

    static {
        // Runs for every prepared dialog on level 8. When the pregame guide was not shown it attaches the hint
        // and removes it once the dialog hides.
        ServiceEvents.gameSignal.add((DialogPreparation dialog) -> {
            if (isAvailable()) {
                if (!PropGuidePersistence.isPregameGuideShown()) {
                    final BoosterHintDialog hintDialog = new BoosterHintDialog(dialog);
                    dialog.addActor(hintDialog);
                    dialog.onHide.add(hintDialog::remove);
                }
            }
        });
    }

    private PropGuideService() {
    }

    /**
     * 仅加载类
     */
    public static void init() {

    }

    private static boolean isAvailable() {
        return GameManager.getCurrentLevel().levelId == AVAILABLE_LEVEL;
    }


}
