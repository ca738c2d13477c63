/*
 * Forwards the language selection to Localization without checks of its own.
 */
package com.badlogic.gdx.service;

import app.audio.Localization;

public class LocalizationService {
    private LocalizationService() {

    }

    public static void setLanguage(int language) {
        Localization.setLanguage(language);
    }
}
