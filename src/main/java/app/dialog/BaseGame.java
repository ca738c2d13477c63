/*
 * A libGDX screen that owns the Stage, FitViewport and Batch and runs the frame loop. The
 * constructor publishes the static instance and calls createStage, which wires input through
 * InputManager and LayerManager and then shows LogoLayer. Each render runs postRunnables, acts the
 * stage unless paused (several times in fast mode), then clears and draws. Dialogs and layers read
 * their size through the static getStage.
 */
package app.dialog;

import app.input.InputManager;
import app.input.LayerManager;
import com.badlogic.gdx.utils.Array;
import app.layer.LogoLayer;
import app.popup.ResultCode;
import app.texture.AssetCache;
import app.texture.SoundManager;
import app.texture.TextureCache;
import app.util2.Log;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.viewport.FitViewport;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.g;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.t_2;
import com.badlogic.gdx.ScreenAdapter;

public class BaseGame extends ScreenAdapter {

    /**
     * Set by the constructor and cleared by disposeGame. getStage dereferences it, so calling
     * getStage outside that window throws.
     */
    public static BaseGame instance;
    public static boolean fastMode;
    public static int extraUpdates;
    protected static boolean disposed;
    public final static Array<Runnable> postRunnables = new Array<>();
    protected Stage stage;
    protected FitViewport viewport;
    protected Batch batch;
    protected boolean ownsBatch;
    protected boolean running;

    public BaseGame() {
        instance = this;
        running = true;
        disposed = false;
        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.input.setCatchKey(4, true); // back key
        Log.enabled = g.j;
        createStage();
    }

    public static void disposeGame() {
        if (instance != null) {
            instance.dispose();
            instance = null;
        }
        Gdx.app.exit();
        // Set after exit is requested so that any later render returns at once.
        disposed = true;
    }

    public static Stage getStage() {
        return instance.stage;
    }

    protected void setupEnvironment() {
        t_2.q.y();
        LayerManager.show(LogoLayer.class);
    }

    @Override
    public void dispose() {
        // The batch is disposed only if this class created it. Each disposal is wrapped so that
        // one failure does not stop the remaining cleanup.
        if (batch != null && ownsBatch) {
            try {
                batch.dispose();
            } catch (Exception e) {
                e.printStackTrace();
            }
            batch = null;
        }
        if (stage != null) {
            try {
                stage.dispose();
            } catch (Exception e) {
                e.printStackTrace();
            }
            stage = null;
        }
        AssetCache.getInstance().disposeAll();
        SoundManager.getInstance().dispose2();
        TextureCache.disposeInstance();
    }

    @Override
    public void resize(int width, int height) {
        int w = g.a;
        int h = g.b;
        // swap the design size when the current orientation differs from the configured one
        if (g.q == g.a_2.Portrait.getId() && g.p != g.a_2.Portrait.getId()) {
            w = g.b;
            h = g.a;
        } else if (g.q == g.a_2.Landscape.getId() && g.p != g.a_2.Landscape.getId()) {
            w = g.b;
            h = g.a;
        }
        // The viewport is updated with camera centring, then layers receive CODE_2001, which
        // BaseLayer.onStateChanged handles by calling onNoDialogs and resizing its dialogs.
        viewport.setWorldWidth(w);
        viewport.setWorldHeight(h);
        viewport.update(width, height, true);
        LayerManager.dispatch(ResultCode.CODE_2001);
    }

    @Override
    public void render(float delta) {
        if (disposed)
            return;
        // Restores the static reference if disposeGame has cleared it while this screen is still
        // rendering.
        if (instance == null)
            instance = this;
        super.render(delta);
        // Runs every frame; nothing here clears the list.
        for (Runnable item : postRunnables) item.run();
        if (running) {
            stage.act(delta);
            // The stage acts 1 + extraUpdates times with the same delta. For example, extraUpdates
            // = 2 gives three acts per frame.
            if (fastMode && extraUpdates > 0) {
                for (int i = 0; i < extraUpdates; i++) {
                    stage.act(delta);
                }
            }
        }
        Gdx.gl.glClear(16384); // colour buffer bit
        // The stage is null after dispose, so drawing is skipped.
        if (stage != null) {
            stage.draw();
        }
    }

    protected void createStage() {

        // An existing viewport, batch or stage is reused, and ownsBatch stays false for a batch
        // supplied from elsewhere.
        if (viewport == null) {
            viewport = new FitViewport(g.a, g.b);
        }

        if (batch == null) {
            batch = new SpriteBatch();
            ownsBatch = true;
        }

        if (stage == null)
            stage = new Stage(viewport, batch);
        InputManager.setStage(stage);
        InputMultiplexer multiplexer = new InputMultiplexer();
        multiplexer.addProcessor(InputManager.getInputProcessor());
        Gdx.input.setInputProcessor(multiplexer);
        LayerManager.setStage(stage.getRoot());
        // Key and touch handling run on two paths: InputManager through the multiplexer, and
        // LayerManager as a stage listener.
        stage.addListener(LayerManager.getInputProcessor());
        setupEnvironment();
    }

    @Override
    public void pause() {
        // Pausing stops act but not drawing, so the last frame keeps being drawn.
        running = false;
    }

    @Override
    public void resume() {
        running = true;
        LayerManager.dispatch(ResultCode.CODE_2002);
    }


}
