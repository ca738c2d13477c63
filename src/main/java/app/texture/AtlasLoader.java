package app.texture;

import assets.ResourceDescriptor;
import assets.ResourceManager;
import loader.AsyncLoader;
import loader.ResourceResolver;
import loader.TextureAtlasLoader.MapParameter;
import loader.TextureLoader.TextureParameter;

import com.badlogic.gdx.graphics.Texture;

import app.json.ObjectArray;

import g2d.TextureAtlas;

import files.FileHandle;

public class AtlasLoader extends AsyncLoader<TextureAtlas, MapParameter> {

  TextureAtlas.TextureAtlasData parameters;
  String directory;

  public AtlasLoader(ResourceResolver resolver) {
    super(resolver);
  }

  @Override
  public ObjectArray<ResourceDescriptor> getDependencies(String fileName, FileHandle file, MapParameter parameter) {
    int dirIndex = fileName.lastIndexOf('/');
    directory = fileName.substring(0, dirIndex + 1);

    FileHandle directoryHandle = new FileHandle(directory);

    if(parameter != null) {
      parameters = new TextureAtlas.TextureAtlasData(file, directoryHandle, parameter.generateMipmaps);
    }
    else {
      parameters = new TextureAtlas.TextureAtlasData(file, directoryHandle, false);
    }

    ObjectArray<ResourceDescriptor> deps = new ObjectArray<>();
    for(TextureAtlas.TextureAtlasData.Page texture : parameters.getPages()) {
      TextureParameter paramteter = new TextureParameter();
      paramteter.format = texture.format;
      paramteter.generateMipmaps = texture.useMipMaps;
      paramteter.minFilter = texture.minFilter;
      paramteter.magFilter = texture.magFilter;

      String s = directory.concat(texture.textureFile.name());

      deps.add(new ResourceDescriptor<>(s, Texture.class, paramteter));
    }

    return deps;
  }

  @Override
  public TextureAtlas loadSync(ResourceManager manager, String fileName, FileHandle file, MapParameter parameter) {
    for(TextureAtlas.TextureAtlasData.Page texture : parameters.getPages()) {
      texture.texture = manager.get(texture.textureFile.path().replaceAll("\\\\", "/"), Texture.class);
    }
    return new TextureAtlas(parameters);
  }

}
