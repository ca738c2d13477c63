/*
 * Stores daily clock-in state in the store returned by PrefFiles.getFDialogWinSuper(): the claim
 * state as a string plus the clock day, check date and accumulated count. The claim state goes
 * through the ClaimState enum, which converts between constants and their stored lowercase names.
 */
package app.persistence;

import com.badlogic.gdx.Preferences;

import java.util.Arrays;

import app.platform2.PrefFiles;
import app.prefs.IntPref;
import app.prefs.LongPref;
import app.prefs.StringPref;

public class ClockInPreferences {

    private static final Preferences prefs = PrefFiles.getFDialogWinSuper();

    private static final StringPref claimStatePref = new StringPref("dailycheckstate", prefs);
    public static final IntPref clockDayPref = new IntPref("ClockDay", prefs);
    public static final LongPref clockDatePref = new LongPref("dailycheckdate", prefs);
    public static final IntPref accumulateCountPref = new IntPref("accumulateClockInCount", prefs);

    public static ClaimState getClaimState() {
        return ClaimState.getStateByName(claimStatePref.getValue());
    }

    public static int getClockDay() {
        // Returns 1 when the key has never been written.
        return clockDayPref.getValueOr(1);
    }

    public static void setClaimState(ClaimState claimState) {
        // Stores the lowercase name field, not the enum constant name, so getStateByName can read
        // it back.
        claimStatePref.setValue(claimState.name);
    }

    public enum ClaimState {

        NO_CLAIM("no"),
        COMMON("common"),
        DOUBLE("double");
        public final String name;

        ClaimState(String name) {
            this.name = name;
        }

        public static ClaimState getStateByName(String name) {
            // Any stored string that matches no name, including an unset value, falls back to
            // NO_CLAIM.
            return Arrays.stream(values())
                    .filter(state -> state.name.equals(name))
                    .findFirst().orElse(NO_CLAIM);
        }

        @Override
        public String toString() {
            // Shows both the constant name and its stored name, for example NO_CLAIM with name=no.
            return "ClockInPreferences.ClaimState." + name() + "(name=" + name + ")";
        }
    }
}
