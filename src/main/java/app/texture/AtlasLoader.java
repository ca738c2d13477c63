/*
 * Loads a TextureAtlas through libGDX's AssetManager in two phases. getDependencies parses the
 * atlas file and queues one Texture asset per page, using that page's format, mipmap and filter
 * settings. load then fetches those loaded textures and builds the atlas. The parsed data and
 * directory are kept in fields between the two calls, so getDependencies must run for a file
 * before load runs for that same file.
 */
package app.texture;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.SynchronousAssetLoader;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.TextureAtlasLoader.TextureAtlasParameter;
import com.badlogic.gdx.assets.loaders.TextureLoader.TextureParameter;

import com.badlogic.gdx.graphics.Texture;

import com.badlogic.gdx.utils.Array;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;

import com.badlogic.gdx.files.FileHandle;

public class AtlasLoader extends SynchronousAssetLoader<TextureAtlas, TextureAtlasParameter> {

  TextureAtlas.TextureAtlasData parameters;
  String directory;

  public AtlasLoader(FileHandleResolver resolver) {
    super(resolver);
  }

  @Override
  public Array<AssetDescriptor> getDependencies(String fileName, FileHandle file, TextureAtlasParameter parameter) {
    int dirIndex = fileName.lastIndexOf('/');
    // Keeps the path up to and including the last slash, e.g. "ui/main.atlas" gives "ui/". With no
    // slash, lastIndexOf is -1 and the directory is empty.
    directory = fileName.substring(0, dirIndex + 1);

    FileHandle directoryHandle = new FileHandle(directory);

    if(parameter != null) {
      parameters = new TextureAtlas.TextureAtlasData(file, directoryHandle, parameter.flip);
    }
    else {
      parameters = new TextureAtlas.TextureAtlasData(file, directoryHandle, false);
    }

    Array<AssetDescriptor> deps = new Array<>();
    for(TextureAtlas.TextureAtlasData.Page texture : parameters.getPages()) {
      TextureParameter paramteter = new TextureParameter();
      paramteter.format = texture.format;
      paramteter.genMipMaps = texture.useMipMaps;
      paramteter.minFilter = texture.minFilter;
      paramteter.magFilter = texture.magFilter;

      String s = directory.concat(texture.textureFile.name());

      deps.add(new AssetDescriptor<>(s, Texture.class, paramteter));
    }

    return deps;
  }

  @Override
  public TextureAtlas load(AssetManager manager, String fileName, FileHandle file, TextureAtlasParameter parameter) {
    for(TextureAtlas.TextureAtlasData.Page texture : parameters.getPages()) {
      // Backslashes are replaced with forward slashes before the lookup, so a page path with
      // backslash separators still matches a name queued with "/".
      texture.texture = manager.get(texture.textureFile.path().replaceAll("\\\\", "/"), Texture.class);
    }
    return new TextureAtlas(parameters);
  }

}
