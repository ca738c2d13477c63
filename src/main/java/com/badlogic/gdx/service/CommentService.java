/*
 * Gates the rate prompt. Each actor-map signal queues RateDialog.showRatePrompt on dataEvent with
 * 11 as the first argument, and isPopUpAvailable allows the prompt only after level 16 is passed.
 */
package com.badlogic.gdx.service;

import inject.Component;

import app.bootstrap.GameEvents;
import app.bootstrap.ServiceEvents;

import app.audio.LevelManager;

import app.persistence.CommentPreferences;

import app.json.TimeUtil;

import com.badlogic.gdx.ui.common.RateDialog;

import java.util.concurrent.TimeUnit;

@Component
public class CommentService {
    private static final long CLOSE_CD = TimeUnit.DAYS.toMillis(1);
    private static final int AVAILABLE_LEVEL = 16;

    public CommentService() {
        GameEvents.actorMapSignal.add((group, levelSettings) ->
                ServiceEvents.dataEvent.add(11, RateDialog::showRatePrompt));
    }

    public boolean isAvailable() {
        return LevelManager.isLevelPassed(AVAILABLE_LEVEL);
    }

    public boolean isPopUpAvailable() {
        if (!isAvailable()) return false;
        final boolean hasNotClosedPanel = !CommentPreferences.hasClosedPanelPref.getValueOr(false);
        if (hasNotClosedPanel) {
            final long lastClickTime = CommentPreferences.lastCloseTimestampPref.getValueOr(0L);
            // Requires that the panel was never marked closed and that a day has passed since the
            // last close. A missing timestamp reads as 0 and passes; a close at time T allows the
            // prompt again from T + 86,400,000 ms.
            return TimeUtil.now() >= lastClickTime + CLOSE_CD;
        }
        return false;
    }
}
