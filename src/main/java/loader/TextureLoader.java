package loader;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.TextureData;

import app.json.ObjectArray;

import assets.AssetDescriptor;
import assets.AssetLoaderParameters;
import assets.ResourceManager;
import files.FileHandle;

/**
 * loadAsync prepares texture data and loadSync builds the Texture from it. Both use the data
 * field, so loads through one instance must not overlap.
 */
public class TextureLoader extends AsyncAssetLoader<Texture, TextureLoader.TextureParameter>
{

	public static class TextureParameter extends AssetLoaderParameters<Texture>
	{
		/** the format of the final Texture. Uses the source images format if null **/
		public Pixmap.Format format = null;
		/** whether to generate mip maps for the Texture **/
		public boolean generateMipMaps = false;
		/** The texture to put the {@link TextureData} in, optional. **/
		public Texture texture = null;
		/** TextureData for textures created on the fly, optional. When set, all format and genMipMaps are ignored **/
		public TextureData textureData = null;
		/** Texture min/mag filter **/
		public Texture.TextureFilter minFilter = Texture.TextureFilter.Nearest, magFilter = Texture.TextureFilter.Nearest;
		/** Texture wrap mode **/
		public Texture.TextureWrap wrapU = Texture.TextureWrap.ClampToEdge, wrapV = Texture.TextureWrap.ClampToEdge;
	}

	static public class LoadedTexture
	{
		String path;
		TextureData textureData;
		Texture texture;

	}

	LoadedTexture data = new LoadedTexture();

	public TextureLoader(ResourceResolver resolver)
	{
		super(resolver);
	}

	@Override
	public ObjectArray<AssetDescriptor> getDependencies(String fileName, FileHandle file, TextureParameter parameter)
	{
		// A texture has no dependencies.
		return null;
	}

	@Override
	public void loadAsync(ResourceManager manager, String fileName, FileHandle file, TextureParameter parameter)
	{
		data.path = fileName;
		// Supplied textureData wins: format and generateMipMaps are ignored, and a supplied
		// texture is reused.
		if (parameter != null && parameter.textureData != null)
		{
			data.textureData = parameter.textureData;
			data.texture = parameter.texture;
		} else
		{
			data.texture = parameter != null ? parameter.texture : null;
			// With no parameter the file keeps its own format and gets no mipmaps.
			data.textureData = TextureData.Factory.loadFromFile(file, parameter != null ? parameter.format : null, parameter != null && parameter.generateMipMaps);
		}
		// Data that is already prepared is not prepared again.
		if (!data.textureData.isPrepared()) data.textureData.prepare();
	}

	@Override
	public Texture loadSync(ResourceManager manager, String fileName, FileHandle file, TextureParameter parameter)
	{
		if (data == null) return null;
		Texture texture = data.texture;
		// A texture passed in the parameter is reloaded with the new data rather than replaced.
		if (texture != null)
		{
			texture.load(data.textureData);
		} else
		{
			texture = new Texture(data.textureData);
		}

		// Filter and wrap are only set when a parameter is given; otherwise the Texture keeps its
		// own defaults.
		if (parameter != null)
		{
			texture.setFilter(parameter.minFilter, parameter.magFilter);
			texture.setWrap(parameter.wrapU, parameter.wrapV);
		}

		return texture;
	}

}
