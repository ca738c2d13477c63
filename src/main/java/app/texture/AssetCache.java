/*
 * Lazily created, process-wide map from string keys to TextStyle objects. Callers put and get
 * styles by key. disposeAll disposes every stored style and then drops the singleton, so the next
 * getInstance builds a new, empty cache; if any dispose throws, the singleton is kept.
 */
package app.texture;

import java.util.HashMap;
import java.util.Map;

import fontgen.TextStyle;

public class AssetCache {

	private static AssetCache instance;

	private final HashMap<String, TextStyle> m = new HashMap<>();

	private AssetCache() {

	}

	public static AssetCache getInstance() {
		if(instance == null) {
			instance = new AssetCache();
		}
		return instance;
	}

	public void put(String s, TextStyle type) {
		m.put(s, type);
	}

	public void disposeAll() {

		try {
			for(Map.Entry<String, TextStyle> entry : m.entrySet()) {
				entry.getValue().dispose();
			}

			instance = null;
		}
		catch(Exception e) {
		}

	}

	public TextStyle get(String s) {
		return m.get(s);
	}

}
