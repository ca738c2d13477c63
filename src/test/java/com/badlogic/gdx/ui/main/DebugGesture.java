package com.badlogic.gdx.ui.main;

import app.input.LayerManager;
import app.layer.MainLayer;
import app.settings.SettingsScreen;
import app.ui.mask.MaskedWidget;

import com.badlogic.gdx.constants.GameStrings;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.ui.common.DebugDialog;

import pass.MarblePassPanel;
import pass.MarblePassScreen;

import java.io.File;

import static testsupport.LevelPlay.*;

/** Test helper: the debug dialog opened as a player who knows the gesture, from the main screen on top. */
public class DebugGesture {
    /**
     * Settings from the main screen's button, four drags on its title (down, down, left, right), Settings closed,
     * then the main screen's debug button. Null when that button did not appear.
     */
    public static DebugDialog openDebugDialog() {
        MainLayer main = (MainLayer) LayerManager.top();
        MainModuleMenu menu = main.getMainUi().getCurrent();
        tap(menu.settingsButton);
        SettingsScreen settings = find(main, SettingsScreen.class);
        Actor title = withText(settings, GameStrings.setting);
        drag(title, 0, -400);
        drag(title, 0, -400);
        drag(title, -300, 0);
        drag(title, 300, 0);
        app.frames(30);
        // Debug makes the pass available: its start screen pops up over Settings, and Continue opens the pass panel.
        tap(withText(find(main, MarblePassScreen.class), "Continue"));
        tap(find(find(main, MarblePassPanel.class), MaskedWidget.class));
        tap(find(settings, MaskedWidget.class));
        tap(menu.debugButton);
        return find(main, DebugDialog.class);
    }

    /** Forgets the saved debug flags (a local file in the working dir, which every test class shares). */
    public static void forgetDebugFlags() {
        new File("persistence/debug/debug.json").delete();
    }
}
