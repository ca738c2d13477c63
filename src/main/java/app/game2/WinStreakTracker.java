/*
 * Keeps a stored zenriLio counter and its all-time maximum, and reports the counter to analytics
 * through GameEvents each time it grows and when it is settled. increaseZenriLio adds one, raises
 * the maximum if it is passed, and reports with isSettle false. settleWin closes a run: it stores
 * the end level and quit flag, resets the counter to zero, and reports the final value with
 * isSettle true.
 */
package app.game2;

import app.prefs.BooleanPref;
import app.prefs.IntPref;

import analytics2.GameEvents;

import com.badlogic.gdx.Preferences;

public class WinStreakTracker {

    private IntPref zenriLioPref;
    private IntPref maxZenriLioPref;
    private IntPref winEndLevelPref;
    private BooleanPref quitFailedPref;

    public WinStreakTracker(Preferences preferences) {
        zenriLioPref = new IntPref("ZenriLio", preferences);
        maxZenriLioPref = new IntPref("MaxZenriLio", preferences);
        winEndLevelPref = new IntPref("WinEndLevel", preferences);
        quitFailedPref = new BooleanPref("isQuitFailed", preferences);
    }

    private void reportWin(int zenriLio, boolean isSettle, int endLevel, boolean isQuitFailed) {
        GameEvents.logZenriLio(zenriLio, isSettle, endLevel, isQuitFailed);
    }

    public int getWinEndLevel() {
        return winEndLevelPref.getValue();
    }

    public int getZenriLio() {
        return zenriLioPref.getValue();
    }

    public int getMaxZenriLio() {
        return maxZenriLioPref.getValue();
    }

    public void settleWin(int endLevel, boolean isQuitFailed) {
        // With a counter of 0, nothing is settled: the stored end level and quit flag keep their
        // earlier values and no event is sent.
        if (zenriLioPref.getValue() < 1) {
            return;
        }
        // Read before the reset so the report carries the value that just ended. Example: 3 is
        // captured, the stored counter becomes 0, and 3 is reported.
        int zenriLio = zenriLioPref.getValue();
        winEndLevelPref.setValue(endLevel);
        quitFailedPref.setValue(isQuitFailed);
        zenriLioPref.setValue(0);
        reportWin(zenriLio, true, endLevel, isQuitFailed);
    }

    public void increaseZenriLio() {
        zenriLioPref.increment(1);
        // Example: a maximum of 5 and a counter that has just reached 6 store 6 as the new
        // maximum. A counter equal to the maximum leaves it unchanged.
        if (zenriLioPref.getValue() > maxZenriLioPref.getValue()) {
            maxZenriLioPref.setValue(zenriLioPref.getValue());
        }
        // Progress reports use isSettle false with placeholder end level 0 and quit flag false.
        reportWin(zenriLioPref.getValue(), false, 0, false);
    }
}
