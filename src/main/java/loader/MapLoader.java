package loader;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;

import com.badlogic.gdx.graphics.Texture;

import com.badlogic.gdx.utils.Array;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;

import com.badlogic.gdx.assets.AssetDescriptor;
import assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.files.FileHandle;

public class MapLoader extends RankActivity<TextureAtlas, MapLoader.MapParameter>
{
	public static class MapParameter extends AssetLoaderParameters<TextureAtlas>
	{
		public boolean generateMipmaps = false;
	}

	/**
	 * Filled by getDependencies, then read and cleared by loadSync. One instance therefore handles
	 * one map load at a time, and the steps must run in that order.
	 */
	TextureAtlas.MapBuilder mapData;

	public MapLoader(FileHandleResolver resolver)
	{
		super(resolver);
	}

	@Override
	public Array<AssetDescriptor> getDependencies(String fileName, FileHandle file, MapParameter parameter)
	{
		FileHandle dir = file.parent();
		// With no parameter, mipmaps default to off.
		if (parameter != null)
			mapData = new TextureAtlas.MapBuilder(file, dir, parameter.generateMipmaps);
		else
			mapData = new TextureAtlas.MapBuilder(file, dir, false);

		Array<AssetDescriptor> deps = new Array<AssetDescriptor>();
		// Each tile texture becomes a dependency with its own format, mipmap and filter settings,
		// so it is loaded before loadSync runs.
		for (TextureAtlas.MapBuilder.TileEntry entry : mapData.getEntries())
		{
			TextureLoader.TextureParameter texParams = new TextureLoader.TextureParameter();
			texParams.format = entry.format;
			texParams.generateMipMaps = entry.generateMipmaps;
			texParams.minFilter = entry.minFilter;
			texParams.magFilter = entry.magFilter;

			deps.add(new AssetDescriptor(entry.file, Texture.class, texParams));
		}

		return deps;
	}

	@Override
	public TextureAtlas loadSync(AssetManager manager, String fileName, FileHandle file, MapParameter parameter)
	{
		for (TextureAtlas.MapBuilder.TileEntry entry : mapData.getEntries())
		{
			// Backslashes become forward slashes before the manager lookup, e.g. maps\a.png
			// becomes maps/a.png.
			entry.texture = manager.get(entry.file.path().replaceAll("\\\\", "/"), Texture.class);
		}

		TextureAtlas map = new TextureAtlas(mapData);
		mapData = null;
		return map;
	}

}
