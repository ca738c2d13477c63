/*
 * Particle effect whose textures come from ResourceManager, found in the directory part of the
 * effect's asset name rather than by paths stored in the effect file.
 */
package app.particle;

import app.audio.ResourceManager;

import com.badlogic.gdx.graphics.Texture;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;

public class ParticleTextureLoader extends ParticleEffect {
    String directory;

    public ParticleTextureLoader(String effectFile) {
        // Backslashes become forward slashes, so either separator style is cut the same way.
        effectFile = effectFile.replaceAll("\\\\", "/");
        int lastIndex = effectFile.lastIndexOf(47);

        if (lastIndex >= 0) {
            this.directory = effectFile.substring(0, lastIndex);
        } else {
            this.directory = "";
        }
    }

    @Override
    protected Texture loadTexture(FileHandle file) {
        // Only the image's file name is used, so folders named in the effect file are ignored.
        if ("particle.png".equals(file.name())) {
            return ResourceManager.loadTexture("images/particle/particle.png").getTexture();
        } else {
            return ResourceManager.loadTexture(directory + "/" + file.name()).getTexture();
        }
    }
}
