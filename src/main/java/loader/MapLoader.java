/*
 * Loads a MapData in two steps. getDependencies builds a MapBuilder from the file and asks for one
 * texture per tile entry, using that entry's format, mipmap and filter settings. loadSync then
 * attaches the loaded textures and builds the map. The builder sits in a field between the calls,
 * so getDependencies must run first for the same file.
 */
package loader;

import com.badlogic.gdx.graphics.Texture;

import app.json.ObjectArray;

import map.MapData;

import assets.AssetDescriptor;
import assets.AssetLoaderParameters;
import assets.ResourceManager;
import files.FileHandle;

public class MapLoader extends RankActivity<MapData, MapLoader.MapParameter>
{
	public static class MapParameter extends AssetLoaderParameters<MapData>
	{
		public boolean generateMipmaps = false;
	}

	MapData.MapBuilder mapData;

	public MapLoader(ResourceResolver resolver)
	{
		super(resolver);
	}

	@Override
	public ObjectArray<AssetDescriptor> getDependencies(String fileName, FileHandle file, MapParameter parameter)
	{
		FileHandle dir = file.parent();
		if (parameter != null)
			mapData = new MapData.MapBuilder(file, dir, parameter.generateMipmaps);
		else
			mapData = new MapData.MapBuilder(file, dir, false);

		ObjectArray<AssetDescriptor> deps = new ObjectArray<AssetDescriptor>();
		for (MapData.MapBuilder.TileEntry entry : mapData.getEntries())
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
	public MapData loadSync(ResourceManager manager, String fileName, FileHandle file, MapParameter parameter)
	{
		for (MapData.MapBuilder.TileEntry entry : mapData.getEntries())
		{
			// Backslashes become forward slashes so the lookup key matches the dependency path.
			entry.texture = manager.get(entry.file.path().replaceAll("\\\\", "/"), Texture.class);
		}

		MapData map = new MapData(mapData);
		// Cleared so the next file starts with a fresh builder.
		mapData = null;
		return map;
	}

}
