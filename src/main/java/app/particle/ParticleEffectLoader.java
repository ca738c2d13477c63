package app.particle;

import com.badlogic.gdx.assets.AssetManager;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.assets.loaders.ParticleEffectLoader;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;

import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

public class ParticleEffectLoader extends ParticleEffectLoader {
    public ParticleEffectLoader(FileHandleResolver resolver) {
        super(resolver);
    }

    @Override
    public ParticleEffect createEffect(AssetManager assetManager, String name, FileHandle file, Parameters parameter) {
        // The effect name is passed so textures resolve against its directory.
        ParticleEffect effect = new ParticleTextureLoader(name);
        // An atlas from textureName wins. Otherwise textureFile is used, or else the effect file's
        // parent directory.
        if (parameter == null || parameter.textureName == null) {
            if (parameter == null || parameter.textureFile == null) {
                effect.initWithFile(file, file.parent());
            } else {
                effect.initWithFile(file, parameter.textureFile);
            }
        } else {
            effect.initWithAtlas(file, assetManager.get(parameter.textureName, TextureAtlas.class), parameter.scale);
        }

        return effect;
    }
}
