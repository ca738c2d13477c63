/*
 * Lazily created singleton that loads short sound effects through a libGDX AssetManager and plays
 * them on request. preload queues assets and sets a pending flag, and onUpdate advances loading on
 * each call until the manager reports the queue done. playSound blocks to finish a queued sound
 * that is not yet loaded, and returns silently for names that were never queued.
 */
package app.texture;

import com.badlogic.gdx.utils.Array;
import app.scene.base.FloatCallback;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import app.util2.Log;

import com.badlogic.gdx.g;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.t_2;
import com.badlogic.gdx.Preferences;

import java.util.HashMap;
import java.util.Map;

public class SoundManager implements FloatCallback {

	private static SoundManager instance;
	private boolean active = true;
	private boolean soundEnabled = true;

	private final Preferences dispatcher = t_2.q.p();
	private HashMap<String, Music> sounds = new HashMap<>();

	private final AssetManager assetManager;

	private SoundManager() {
		if(Gdx.app.getType() == com.badlogic.gdx.Application.ApplicationType.Desktop) {
			// On desktop, asset names resolve under a resource folder in local storage, e.g.
			// "click.wav" becomes <local path>/resource/click.wav. Other platforms use the default
			// resolver.
			assetManager = new AssetManager(new FileHandleResolver() {
				final String basePath = Gdx.files.getLocalStoragePath();

				@Override
				public FileHandle resolve(String bundleName) {
					return new FileHandle(basePath + "/resource/" + bundleName);
				}
			});
		}
		else {
			assetManager = new AssetManager();
		}
	}

	private Sound getSound(String name) {

		if(!assetManager.contains(name)) {
			if(g.i) {
				Log.trace("[SoundMgr:playSound] not load sound of:", name);
				Log.printStack(3);
			}
			return null;
		}

		if(!assetManager.isLoaded(name)) {
			// finishLoadingAsset blocks until this one asset is ready, so a sound requested before
			// background loading has reached it still plays.
			assetManager.finishLoadingAsset(name);
		}

		return assetManager.get(name, Sound.class);

	}

	public static SoundManager getInstance() {
		if(instance == null) {
			instance = new SoundManager();
			t_2.q.e(instance);
		}
		return instance;
	}

	private boolean loadingPending = false;

	Array<Sound> pendingSounds = new Array<>();

	@Override
	public void onUpdate(float delta) {
		if(loadingPending) {
			// update() returns true once the whole queue is loaded, which clears the flag and
			// stops further polling.
			loadingPending = !assetManager.update();
		}
	}

	public void dispose2() {
		try {
			assetManager.dispose();
			// Disposing the manager unloads the sounds it loaded, while the separate Music map is
			// disposed by hand. The singleton is dropped only if no step throws.
			for(Map.Entry<String, Music> entry : sounds.entrySet()) {
				entry.getValue().dispose();
			}
			instance = null;
		}
		catch(Exception e) {
		}

	}

	public void preload(String... names) {
		for(String n : names) {
			assetManager.load(n, Sound.class);
		}
		loadingPending = true;
	}

	public void playSound(String name) {

		if(!soundEnabled) {
			return;
		}
		try {
			Sound sp = getSound(name);
			if(sp != null) {
				sp.play();
			}
		}
		catch(Exception e) {
			if(g.i) {
				e.printStackTrace();
			}
		}
	}

}
