/*
 * Five mini-game levels, each with an id, the level that unlocks it (openLv) and an icon path.
 * Pass state is a boolean preference named from the id and kept in the module preferences file.
 */
package com.badlogic.gdx.module.minigame.data;

import app.platform2.PrefFiles;

import app.prefs.BooleanPref;

import app.json.SceneUtils;

public enum MiniGameLevel {
    Game1(1, 5, "images/texture2d/miniGame/start/savestarticon1.png"),
    Game2(2, 12, "images/texture2d/miniGame/start/savestarticon2.png"),
    Game3(3, 26, "images/texture2d/miniGame/start/savestarticon3.png"),
    Game4(4, 48, "images/texture2d/miniGame/start/savestarticon4.png"),
    Game5(5, 64, "images/texture2d/miniGame/start/savestarticon5.png");

    public final int openLv;
    public final int id;
    public final String icon;

    BooleanPref sdPassed;

    MiniGameLevel(int id, int openLv, String icon) {
        this.id = id;
        this.openLv = openLv;
        this.icon = icon;
        this.sdPassed = new BooleanPref("MiniGamePass_" + id, PrefFiles.getModule());

    }

    public boolean isPassed() {
        // In debug mode every level reads as not passed, whatever is stored.
        return !SceneUtils.isDebugMode() ? sdPassed.getValue() : false;
    }

    public void setPassed() {
        sdPassed.setValue(true);
    }
}
