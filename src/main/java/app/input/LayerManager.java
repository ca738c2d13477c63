/*
 * Keeps a stack of BaseLayer instances on a scene2d Group and exposes its topmost layer. show
 * takes a layer from the ResourceManager registry, creating it by reflection if absent. It then
 * either pushes the layer or moves it to the top, and calls onStateChanged, show and the
 * layerInvoker listeners in a fixed order. peekTop skips touch-through layers, so InputManager's
 * blocking and this back-key listener act on the topmost layer that is not touch-through.
 */
package app.input;

import app.popup.ResultCode;
import app.dialog.BaseLayer;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.SnapshotArray;

import util.events.MulticastVoidListener;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.t_2;

import java.util.HashSet;
import java.util.Set;

public class LayerManager implements Disposable {
	private static LayerManager instance;

	public static Class<? extends BaseLayer> currentType;
	public static final MulticastVoidListener layerInvoker = new MulticastVoidListener();

	private Group stage;
	private final Set<Class<? extends BaseLayer>> layerTypes = new HashSet<>();
	private final SnapshotArray<BaseLayer> layers = new SnapshotArray<>(BaseLayer.class);

	private final InputListener inputAdapter = new InputListener() {

		@Override
		public boolean keyDown(InputEvent event, int keycode) {
			boolean handled = false;
			// only the back key (4) and escape (111) are handled
			if (event.getKeyCode() != 4 && event.getKeyCode() != 111) {
				return false;
			}
			// begin and end pin a snapshot, so a handleBack that changes layers does not disturb
			// this loop. Scanning from the end asks the topmost layer first and stops at the first
			// one returning false, which is what counts as handled.
			BaseLayer[] la = layers.begin();
			for (int i = layers.size - 1; i >= 0; i--) {
				BaseLayer layer = la[i];
				if (!layer.handleBack()) {
					handled = true;
					break;
				}
			}
			layers.end();
			return handled;
		}
	};

	private LayerManager() {
		app.audio.ResourceManager.registerDisposable(LayerManager.class, this);
	}

	/**
	 * 分发
	 */
	private void notifyLayers(ResultCode code) {
		for (BaseLayer layer : layers) {
			layer.onStateChanged(code);
		}
	}

	public static <T extends BaseLayer> T show(Class<T> clazz) {

		T layer = getOrCreate(clazz);

		// setStage must have been called before this, because pushLayer adds the layer to stage
		// directly.
		boolean state = getInstance().pushLayer(layer);

		// currentType, set by showLayer before this call, can be read by layerInvoker listeners
		// fired inside pushLayer; it is cleared here.
		currentType = null;

		if (state) {
			// For a newly added layer, pushLayer has already sent CODE_1001, so a layer not yet
			// shown receives it again before show. A layer already on the stack receives CODE_1001
			// only if it is not shown yet. Both paths end with CODE_1003.
			if (layer.isShown()) {
				layer.onStateChanged(ResultCode.CODE_1003);
			} else {
				layer.onStateChanged(ResultCode.CODE_1001);
				layer.show();
				layer.onStateChanged(ResultCode.CODE_1003);
			}
		} else {
			if (!layer.isShown()) {
				layer.onStateChanged(ResultCode.CODE_1001);
				layer.show();
			}
			layer.onStateChanged(ResultCode.CODE_1003);
		}

		t_2.q.y();

		return layer;
	}

	public static BaseLayer top() {
		return getInstance().peekTop();
	}

	@SuppressWarnings("unchecked")
	public static <T extends BaseLayer> T getOrCreate(Class<T> clazz) {
		// The registry keyed by class acts as the cache, so each BaseLayer type has at most one
		// live instance until hide or dispose unregisters it.
		T layer = (T) app.audio.ResourceManager.getDisposable(clazz);
		if (layer == null) {
			try {
				// This needs an accessible no-argument constructor; on any exception the trace is
				// printed and null is returned.
				layer = clazz.newInstance();
				app.audio.ResourceManager.registerDisposable(clazz, layer);
				getInstance().layerTypes.add(clazz);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return layer;
	}

	private static LayerManager getInstance() {
		if (instance == null) {
			// Reuses the instance the constructor registered under LayerManager.class, so while
			// the registry holds one, an empty static field does not lead to a second manager.
			LayerManager dis = (LayerManager) app.audio.ResourceManager.getDisposable(LayerManager.class);
			if (dis != null) {
				instance = dis;
			} else {
				instance = new LayerManager();
			}
		}
		return instance;
	}

	public static InputListener getInputProcessor() {
		return getInstance().inputAdapter;
	}

	public static <T extends BaseLayer> T displayLayer(Class<T> clazz) {
		return getInstance().showLayer(clazz);
	}

	public static BaseLayer push(BaseLayer layer) {
		return getInstance().hide(layer);
	}

	private boolean pushLayer(BaseLayer layer) {
		// Compares by identity. A layer already on the stack is moved to the end of the list and
		// re-added as the Group's last child, so it is drawn on top. Only a new layer fires
		// CODE_1001 and layerInvoker.
		if (!layers.contains(layer, true)) {
			layers.add(layer);
			stage.addActor(layer);
			layer.onStateChanged(ResultCode.CODE_1001);
			layerInvoker.invoke();
			return true;
		} else {
			layers.removeValue(layer, true);
			layers.add(layer);
			stage.removeActor(layer);
			stage.addActor(layer);
			return false;
		}
	}

	public static void dispatch(ResultCode code) {
		getInstance().notifyLayers(code);
	}

	public static void setStage(Group stage) {
		getInstance().stage = stage;
	}

	private void removeInactive() {
		// Iterates over a copy because hide removes entries from layers. Every layer that is not
		// touch-through is hidden, and touch-through layers stay.
		BaseLayer[] rem = layers.toArray();
		for (BaseLayer layer : rem) {
			if (!layer.isTouchThrough()) {
				hide(layer);
			}
		}
	}

	private BaseLayer peekTop() {
		int pos = layers.size;
		if (pos == 0) {
			return null;
		}

		// Example: for the stack [A, B, C] with C touch-through, the result is B. If every layer
		// is touch-through the result is null, the same as for an empty stack.
		for (int i = pos - 1; i >= 0; i--) {
			BaseLayer layer = layers.get(i);
			if (!layer.isTouchThrough()) {
				return layer;
			}
		}

		return null;
	}

	private <T extends BaseLayer> T showLayer(Class<T> clazz) {
		currentType = clazz;
		removeInactive();
		T layer = show(clazz);
		t_2.q.y();
		return layer;
	}

	private BaseLayer hide(BaseLayer layer) {
		layers.removeValue(layer, true);
		stage.removeActor(layer);
		layer.onStateChanged(ResultCode.CODE_1004);

		// Only enabled layers are disposed and dropped from the registry; a disabled layer keeps
		// its instance for the next getOrCreate.
		if (layer.isEnabled()) {
			layer.dispose();
			app.audio.ResourceManager.unregisterDisposable(layer.getClass());
		}

		return layer;
	}

	@Override
	public void dispose() {
		removeInactive();

		// layerTypes records every class created through getOrCreate, so this also disposes
		// registered layers that are no longer on the stack.
		for (Class<? extends BaseLayer> clazz : layerTypes) {
			BaseLayer layer = (BaseLayer) app.audio.ResourceManager.getDisposable(clazz);
			if (layer != null) {
				layer.dispose();
				app.audio.ResourceManager.unregisterDisposable(clazz);
			}
		}

		layerTypes.clear();
	}
}
