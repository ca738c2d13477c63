package texture;

import resources.ResourceManager;

import com.badlogic.gdx.graphics.Texture;

public interface TextureLoader {

    Texture load(String texturePath);


    class ManagedTextureLoader implements TextureLoader {
        public final ResourceManager assets;

        public ManagedTextureLoader(ResourceManager assets) {
            this.assets = assets;
        }

        @Override
        public Texture load(String texturePath) {
            // Resolves the path through the given ResourceManager. This class neither loads files
            // nor caches textures itself.
            return assets.getAsset(texturePath, Texture.class);
        }
    }
}
