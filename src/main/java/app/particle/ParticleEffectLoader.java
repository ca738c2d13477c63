/*
 * Loads particle effects for the asset manager, building each one as a ParticleTextureLoader made
 * from the asset name, so the effect looks up its images through that class's texture override.
 * The parameter decides where images come from.
 */
package app.particle;

import com.badlogic.gdx.assets.AssetManager;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;

import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

public class ParticleEffectLoader extends com.badlogic.gdx.assets.loaders.ParticleEffectLoader {
    public ParticleEffectLoader(FileHandleResolver resolver) {
        super(resolver);
    }

    @Override
    public ParticleEffect load(AssetManager assetManager, String name, FileHandle file, ParticleEffectParameter parameter) {
        // The asset name, not the resolved file, sets the directory ParticleTextureLoader reads
        // images from.
        ParticleEffect effect = new ParticleTextureLoader(name);
        // An atlas from atlasFile wins. Otherwise imagesDir is used, or else the effect file's
        // parent directory.
        if (parameter == null || parameter.atlasFile == null) {
            if (parameter == null || parameter.imagesDir == null) {
                effect.load(file, file.parent());
            } else {
                effect.load(file, parameter.imagesDir);
            }
        } else {
            effect.load(file, assetManager.get(parameter.atlasFile, TextureAtlas.class), parameter.atlasPrefix);
        }

        return effect;
    }
}
