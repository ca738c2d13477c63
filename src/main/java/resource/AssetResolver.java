package resource;

import loader.ResourceResolver;

import com.badlogic.gdx.j_2;

import files.FileHandle;

public class AssetResolver implements ResourceResolver {
    @Override
    public FileHandle resolve(String resourcePath) {
        return j_2.e.a(resourcePath);
    }
}
