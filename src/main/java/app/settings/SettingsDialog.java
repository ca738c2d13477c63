/*
 * One-row Table with music and sound toggles and a home button. Each toggle has an icon that is
 * visible while its setting is off; a tap flips the stored setting in SettingsHolder and then
 * calls SoundManager. The home button picks its action from the top layer in LayerManager.
 */
package app.settings;

import app.audio.ResourceManager;
import app.audio.SoundManager;
import app.dialog.BaseLayer;
import app.dialog2.QuitDialog;
import app.input.LayerManager;
import app.layer.GameLayer;
import app.layer.MainLayer;
import app.platform2.GameSettings;
import app.platform2.SettingsHolder;
import app.scene2.ActorChains;
import app.scene2.AlignUtils;
import app.ui3.ButtonBackgrounds;
import app.ui3.TouchScaleHelper;
import ui.widget.ViewportGroup;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

public class SettingsDialog extends Table {

    public SettingsDialog() {
        ToggleRow bgmToggle = new ToggleRow(
                ButtonBackgrounds.createCyanButton(105, 105),
                ResourceManager.newCachedImage("images/texture2d/settingsAndPause/bgm.png"),
                ResourceManager.newCachedImage("images/texture2d/litec/set-close.png")
        );
        add(bgmToggle).padRight(50);

        ToggleRow sfxToggle = new ToggleRow(
                ButtonBackgrounds.createCyanButton(105, 105),
                ResourceManager.newCachedImage("images/texture2d/settingsAndPause/sfx.png"),
                ResourceManager.newCachedImage("images/texture2d/litec/set-close.png")
        );
        add(sfxToggle).padRight(50);

        ButtonRow homeButton = new ButtonRow(
                ButtonBackgrounds.createRedButton(105, 105),
                ResourceManager.newCachedImage("images/texture2d/settingsAndPause/home.png")
        );
        add(homeButton);

        // A visible icon means the setting is off, which matches the click handler below.
        bgmToggle.icon.setVisible(!SettingsHolder.settings.musicSetting.getValue());
        ActorChains.addRunAction(bgmToggle, () -> {
            GameSettings settings = SettingsHolder.settings;
            boolean on = settings.musicSetting.getValue();
            // Reads the old value first: with music on, a tap shows the icon and stores false, and
            // a second tap hides it and stores true.
            bgmToggle.icon.setVisible(on);
            settings.musicSetting.setValue(!on);
            // Called after the new music value is stored.
            SoundManager.updateVolumes();
        });

        sfxToggle.icon.setVisible(!SettingsHolder.settings.soundSetting.getValue());
        ActorChains.addRunAction(sfxToggle, () -> {
            GameSettings settings = SettingsHolder.settings;
            boolean on = settings.soundSetting.getValue();
            sfxToggle.icon.setVisible(on);
            settings.soundSetting.setValue(!on);
            // Runs on every sound toggle, whether effects are being turned off or back on.
            SoundManager.stopAllEffects();
        });


        ActorChains.addRunAction(homeButton, () -> {
            // In a game it constructs a QuitDialog; on the main layer it shows the main QuitDialog
            // if allowed; from any other layer it switches to MainLayer.
            BaseLayer top = LayerManager.top();
            if (top instanceof GameLayer) {
                QuitDialog owner = new QuitDialog();
            } else if (top instanceof MainLayer) {
                com.badlogic.gdx.ui.main.QuitDialog.showIfAllowed();
            } else {
                LayerManager.displayLayer(MainLayer.class);
            }
        });
    }

    private static class ToggleRow extends ButtonRow {
        private final Image icon;

        public ToggleRow(Image background, Image foreground, Image icon) {
            super(background, foreground);
            this.icon = icon;
            // Added after the foreground, so scene2d draws the icon on top.
            addActor(icon);
            AlignUtils.align(icon, 20);
        }
    }

    private static class ButtonRow extends ViewportGroup {
        public ButtonRow(Image background, Image foreground) {
            addActor(background);
            // Sizes the group to the background before the foreground is aligned inside it.
            AlignUtils.matchSize(this, background);

            addActor(foreground);
            AlignUtils.align(foreground, 1);

            TouchScaleHelper.addHighlightEffect(this);
        }
    }
}
