package app.particle;

import assets.AssetManager;

import files.FileHandle;
import loader.EffectLoader;
import loader.ResourceResolver;

import effects.Model;
import effects.TextureSource;

public class ParticleEffectLoader extends EffectLoader {
    public ParticleEffectLoader(ResourceResolver resolver) {
        super(resolver);
    }

    @Override
    public Model createEffect(AssetManager assetManager, String name, FileHandle file, Parameters parameter) {
        // The effect name is passed so textures resolve against its directory.
        Model effect = new ParticleTextureLoader(name);
        // An atlas from textureName wins. Otherwise textureFile is used, or else the effect file's
        // parent directory.
        if (parameter == null || parameter.textureName == null) {
            if (parameter == null || parameter.textureFile == null) {
                effect.initWithFile(file, file.parent());
            } else {
                effect.initWithFile(file, parameter.textureFile);
            }
        } else {
            effect.initWithAtlas(file, assetManager.get(parameter.textureName, TextureSource.class), parameter.scale);
        }

        return effect;
    }
}
