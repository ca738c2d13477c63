/*
 * Resolves every asset path as a libGDX internal file, so Gdx must be initialized before resolve
 * is called.
 */
package resource;

import com.badlogic.gdx.assets.loaders.FileHandleResolver;

import com.badlogic.gdx.Gdx;

import com.badlogic.gdx.files.FileHandle;

public class AssetResolver implements FileHandleResolver {
    @Override
    public FileHandle resolve(String resourcePath) {
        return Gdx.files.internal(resourcePath);
    }
}
