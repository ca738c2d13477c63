package app.layer;

import app.audio.GameManager;
import app.audio.LevelManager;
import app.audio.Localization;
import app.audio.SoundManager;
import app.bootstrap.GameBootstrap;
import app.cytator.CytaTorRenderer;
import app.dialog.BaseLayer;
import app.evdanor.LevelNetManager;
import app.input.LayerManager;
import app.platform2.PrefFiles;
import app.platform2.SettingsHolder;
import app.texture.TextureCache;

import com.badlogic.gdx.config.TextureConfig;
import com.badlogic.gdx.service.PreparationService;
import com.badlogic.gdx.service.gameplay.GameplayService;
import com.badlogic.gdx.service.gameplay.TargetBallSoundService;
import com.badlogic.gdx.service.pass.PassRewardClaimRecordService;

/**
 * The first layer. Its first frame runs the start-up hooks (preferences, settings, localisation,
 * texture updater and atlases, sounds, stored net levels, ball textures); the next finishes the
 * atlases, fires GameBootstrap.preloadEvent (beans, services, activities), loads the services that
 * register listeners when loaded, and goes on: a player who has not yet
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
            PreparationService.init();
            GameplayService.init();
            TargetBallSoundService.init();
            PassRewardClaimRecordService.init();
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
        LevelNetManager.init();
        CytaTorRenderer.preload();
    }

    private void next() {
        if (LevelManager.isLevelPassed(1)) {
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
