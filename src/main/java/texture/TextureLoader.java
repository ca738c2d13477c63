package texture;

import com.badlogic.gdx.assets.AssetManager;

import com.badlogic.gdx.graphics.Texture;

public interface TextureLoader {

    Texture load(String texturePath);


    class ManagedTextureLoader implements TextureLoader {
        public final AssetManager assets;

        public ManagedTextureLoader(AssetManager assets) {
            this.assets = assets;
        }

        @Override
        public Texture load(String texturePath) {
            // Resolves the path through the given AssetManager. This class neither loads files
            // nor caches textures itself.
            return assets.get(texturePath, Texture.class);
        }
    }
}
