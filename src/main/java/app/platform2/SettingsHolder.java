/*
 * Creates the single shared GameSettings over the setting store when this class is first
 * initialized.
 */
package app.platform2;

public class SettingsHolder {
    public static final GameSettings settings = new GameSettings(PrefFiles.getSetting());
}
