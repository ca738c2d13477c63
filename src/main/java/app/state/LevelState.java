/*
 * Holds the current MiniGameLevel in a lazily created singleton, together with a Preferences
 * handle from PrefFiles.getModule(). enterLevel stores the level before it displays MiniGameLayer,
 * so that layer can read the level through getLevel. findUnpassed and buildLevelPanel pick a level
 * by its openLv and open a StartDialog for it.
 */
package app.state;

import app.input.LayerManager;
import app.minigame2.MiniGameLayer;
import app.minigame2.StartDialog;
import app.platform2.PrefFiles;
import com.badlogic.gdx.module.minigame.data.MiniGameLevel;
import com.badlogic.gdx.Preferences;

public class LevelState {
	private static LevelState instance;

	Preferences prefs;
	MiniGameLevel level;

	private LevelState() {
		prefs = PrefFiles.getModule();
	}

	public static MiniGameLevel getLevel() {
		return getInstance().level;
	}

	public static void enterLevel(MiniGameLevel level) {
		LevelState inst = getInstance();
		// The level is set first so that getLevel already returns it when the layer is displayed.
		inst.setLevel(level);
		LayerManager.displayLayer(MiniGameLayer.class);
	}

	private static LevelState getInstance() {
		// The instance is created on the first static call that needs it, and the same one is
		// reused afterwards.
		if (instance == null) instance = new LevelState();
		return instance;
	}

	/**
	 * Returns the first level in values() order that is not passed and whose openLv equals the
	 * argument. Returns null when no level matches, for example when every matching level is
	 * already passed.
	 */
	public static MiniGameLevel findUnpassed(int level) {
		for (MiniGameLevel lv : MiniGameLevel.values()) {
			if (lv.isPassed())
				continue;
			if (lv.openLv != level)
				continue;
			return lv;
		}
		return null;
	}

	public static StartDialog buildLevelPanel(int lv) {
		MiniGameLevel selected = LevelState.findUnpassed(lv);
		// When no unpassed level matches, nothing is shown and null is returned.
		if (selected != null) {
			StartDialog panel = new StartDialog();
			panel.setLevel(selected);
			panel.showOnStage();
			return panel;
		}
		return null;
	}

	public void setLevel(MiniGameLevel level) {
		this.level = level;
	}
}
