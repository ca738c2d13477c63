package app.layer;

import app.audio.GameManager;
import app.audio.LevelManager;
import app.audio.Localization;
import app.audio.SoundManager;
import app.bootstrap.GameBootstrap;
import app.dialog.BaseLayer;
import app.input.LayerManager;
import app.platform2.PrefFiles;
import app.platform2.SettingsHolder;
import app.texture.TextureCache;

import com.badlogic.gdx.config.TextureConfig;

/**
 * The first layer. Its first frame runs the start-up hooks (preferences, settings, localisation,
 * texture updater and atlases, sounds); the next finishes the atlases, fires
 * GameBootstrap.preloadEvent (beans, services, activities) and goes on: a player who has not yet
 * passed level 1 goes straight into it (the first-launch title of GameFlowController.onLayerInit
 * shows over it), anyone else to the main screen.
 */
public class LogoLayer extends BaseLayer {
    private int step;

    @Override
    public void act(float delta) {
        super.act(delta);
        if (step == 0) {
            step = 1;
            preload();
        } else if (step == 1) {
            step = 2;
            for (String atlas : TextureConfig.ATLASES) {
                TextureCache.getInstance().loadAtlas(atlas, true);
            }
            GameBootstrap.preloadEvent.invoke();
            next();
        }
    }

    private void preload() {
        PrefFiles.preloadPrefs();
        SettingsHolder.settings.onStart();
        Localization.init();
        TextureCache.getInstance().registerUpdate();
        for (String atlas : TextureConfig.ATLASES) {
            TextureCache.getInstance().loadAtlas(atlas, false);
        }
        SoundManager.preloadSounds();
    }

    private void next() {
        if (LevelManager.isLevelPlayable(1)) {
            LayerManager.displayLayer(MainLayer.class);
        } else {
            GameManager.enterLevel(LevelManager.createLevel(1));
            GameManager.toGameLayer();
        }
    }

    @Override
    public void layoutDialogs() {
    }

    @Override
    public void onNoDialogs() {
    }
}
