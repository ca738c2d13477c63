/*
 * Holds the sound and music switches stored in a settings Preferences file, and turns both on when
 * the isInit flag reads false. onStart logs the game-start events and then updates launch counters
 * in other Preferences stores. It grants starting lives once, and resets ad show counts when the
 * stored CuXVeInt value is below g.d.
 */
package app.platform2;

import com.badlogic.gdx.g;
import com.badlogic.gdx.t_2;
import com.badlogic.gdx.Preferences;

import java.util.Date;

import analytics2.GameEvents;
import app.prefs.BooleanPref;

public class GameSettings {

	public final BooleanPref isInitSetting;
	public final BooleanPref soundSetting;
	public final BooleanPref musicSetting;

	public GameSettings(Preferences settingsFile) {
		isInitSetting = new BooleanPref("isInit", settingsFile);
		soundSetting = new BooleanPref("sound", settingsFile);
		musicSetting = new BooleanPref("music", settingsFile);

		if (!isInitSetting.getValue()) {
			isInitSetting.setValue(true);
			soundSetting.setValue(true);
			musicSetting.setValue(true);
		}
	}

	/**
	 * Each call adds one to adCount. A missing firstTime key reads true, so the life bonus runs
	 * only once; for example, an absent life becomes 6, and the flush on that line also persists
	 * firstTime.
	 */
	private void updateStartupCounters() {
		Preferences runtime = t_2.q.p();
		runtime.putInteger("adCount", runtime.getInteger("adCount", 0) + 1).flush();
		if (runtime.getBoolean("firstTime", true)) {
			runtime.putBoolean("firstTime",false);
			// starting lives granted on the first launch
			runtime.putInteger("life", runtime.getInteger("life", 0) + 6).flush();
		}

		Preferences version = t_2.q.q();
		int currentCuxeVersion = version.getInteger("CuXVeInt", 0);
		if(currentCuxeVersion < g.d){
			version.putInteger("CuXVeInt", g.d).flush();
			t_2.q.r().resetAdShowCounts();
		}

	}

	public void onStart() {
		GameEvents.logFirstGameStart(new Date());
		GameEvents.logLastGameStart(new Date());
		updateStartupCounters();
	}
}
