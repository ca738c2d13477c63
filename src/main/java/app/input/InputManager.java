/*
 * Gates all platform input for the app. A single lazily created instance exposes an InputProcessor
 * that rejects events when LayerManager has no top layer or that layer reports itself blocked;
 * otherwise it forwards them to the stage given to setStage. Key down and key up events first go,
 * as synthetic InputEvents aimed at the root of BaseGame's stage, to every InputListener added
 * with addProcessor, and only then to the stage. Only pointer 0 reaches the stage for touches.
 * Taps made while blocked are counted and, past three in a row, reported through the block
 * callback.
 */
package app.input;

import app.callback.Callback;
import app.dialog.BaseGame;
import com.badlogic.gdx.utils.SnapshotArray;
import app.util2.Log;

import com.badlogic.gdx.g;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;

public class InputManager {
	private static InputManager instance;
	private Stage stage;
	private final SnapshotArray<InputListener> inputProcessors = new SnapshotArray<>(true, 8, InputListener.class);

	private int touchCount;
	private Callback<String> blockCallback;

	private final InputProcessor inputProxy = new InputProcessor() {

		@Override
		public boolean keyDown(int keycode) {
			// The null check must stay first: the || short-circuits, so isBlocked, which
			// dereferences LayerManager.top(), is never evaluated when there is no top layer.
			if (LayerManager.top() == null || isBlocked()) {
				return false;
			}

			if (!inputProcessors.isEmpty()) {
				InputEvent event = new InputEvent();
				event.setStage(BaseGame.getStage());
				event.setBubbles(true);
				event.setKeyCode(keycode);
				event.setType(InputEvent.Type.keyDown);
				event.setTarget(BaseGame.getStage().getRoot());
				event.setListenerActor(event.getTarget());
				// The listeners' return values are ignored; only the stage's answer decides
				// whether the key counts as handled.
				final InputListener[] items = inputProcessors.items;
				for (int i = 0, n = inputProcessors.size; i < n; i++) {
					items[i].keyDown(event, keycode);
				}
			}
			if (stage != null) {
				return stage.keyDown(keycode);
			}

			return false;
		}

		@Override
		public boolean keyUp(int keycode) {
			if (LayerManager.top() == null || isBlocked()) {
				return false;
			}

			if (!inputProcessors.isEmpty()) {
				InputEvent event = new InputEvent();
				event.setStage(BaseGame.getStage());
				event.setBubbles(true);
				event.setKeyCode(keycode);
				event.setType(InputEvent.Type.keyUp);
				event.setTarget(BaseGame.getStage().getRoot());
				event.setListenerActor(event.getTarget());
				final InputListener[] items = inputProcessors.items;
				for (int i = 0, n = inputProcessors.size; i < n; i++) {
					items[i].keyUp(event, keycode);
				}
			}
			if (stage != null) {
				return stage.keyUp(keycode);
			}

			return false;
		}

		@Override
		public boolean keyTyped(char character) {
			if (LayerManager.top() == null || isBlocked()) {
				return false;
			}

			if (stage != null) {
				return stage.keyTyped(character);
			}

			return false;
		}

		@Override
		public boolean touchDown(int screenX, int screenY, int pointer, int button) {
			// Touches from any other pointer are dropped before the block check, so extra fingers
			// are neither counted nor forwarded.
			if (pointer != 0 || LayerManager.top() == null) {
				return false;
			}

			if (isBlocked()) {
				// The blocked tap is swallowed here, and countTouch tracks how many arrive in a
				// row.
				countTouch(screenX, screenY);
				return false;
			}

			// Any unblocked tap restarts the count, so only consecutive blocked taps add up.
			if (touchCount > 0) {
				touchCount = 0;
			}

			if (stage != null) {
				return stage.touchDown(screenX, screenY, pointer, button);
			}

			return false;
		}

		@Override
		public boolean touchUp(int screenX, int screenY, int pointer, int button) {
			if (LayerManager.top() == null || isBlocked()) {
				return false;
			}

			if (stage != null && pointer == 0) {
				return stage.touchUp(screenX, screenY, pointer, button);
			}

			return false;
		}

		@Override
		public boolean touchDragged(int screenX, int screenY, int pointer) {
			if (LayerManager.top() == null || isBlocked()) {
				return false;
			}

			if (stage != null && pointer == 0) {
				return stage.touchDragged(screenX, screenY, pointer);
			}

			return false;
		}

		// Cancelled touches, like scroll events below, are never passed on to the stage.
		public boolean touchCancelled(int screenX, int screenY, int pointer, int button) {
			return false;
		}

		@Override
		public boolean scrolled(float amountX, float amountY) {
			return false;
		}

		@Override
		public boolean mouseMoved(int screenX, int screenY) {
			if (LayerManager.top() == null || isBlocked()) {
				return false;
			}

			if (stage != null) {
				return stage.mouseMoved(screenX, screenY);
			}

			return false;
		}
	};

	/**
	 * Callers must first check that LayerManager.top() is non-null, because hasTopLayer calls
	 * isBlocked on that layer.
	 */
	static boolean isBlocked() {
		return hasTopLayer();
	}

	private InputManager() {

	}

	public static void addProcessor(InputListener processor) {
		getInstance().inputProcessors.add(processor);
	}

	private void logTouch() {
		// Example: the first three blocked taps give touchCount 1, 2 and 3 and reach only the else
		// branch. The fourth tap (count 4), and every later one while still blocked, calls
		// blockCallback with "lock" and logs an error.
		if (touchCount > 3) {
			if (blockCallback != null) {
				blockCallback.call("lock");
			}
			Log.error("InputM Layer[", LayerManager.top().getClass(), "]", "BLOCK DEBUG:", "lock");
		} else if (g.j) {
			Log.trace("InputM Layer[", LayerManager.top().getClass(), "]", " touchCount:", touchCount);
		}
	}

	public static InputProcessor getInputProcessor() {
		return getInstance().inputProxy;
	}

	/**
	 * Created on first use by any static method, so addProcessor, setStage and getInputProcessor
	 * all share this one instance.
	 */
	private static InputManager getInstance() {
		if (instance == null) {
			instance = new InputManager();
		}
		return instance;
	}

	private static boolean hasTopLayer() {
		return LayerManager.top().isBlocked();
	}

	public static void removeProcessor(InputListener processor) {
		getInstance().inputProcessors.removeValue(processor, true);
	}

	public static void setBlockCallback(Callback<String> blockCallback) {
		getInstance().blockCallback = blockCallback;
	}

	public static void setStage(Stage stage) {
		getInstance().stage = stage;
	}

	private void countTouch(int screenX, int screenY) {
		touchCount++;
		logTouch();
	}
}
