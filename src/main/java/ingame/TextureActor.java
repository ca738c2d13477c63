/*
 * Renders terrain from a point list on a background thread, then builds the texture on the render
 * thread through postRunnable. The actor stays invisible and draws nothing until the texture
 * arrives, then fades in. A lock and the disposed flag cover dispose being called before the
 * upload finishes.
 */
package ingame;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Disposable;
import app.json.GdxRunner;
import com.badlogic.gdx.utils.Array;
import app.road.TerrainRenderer;
import app.util2.ActorDraw;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class TextureActor extends Actor implements Disposable {
    private TextureRegion texture;

    private boolean disposed;

    private final Object lock = new Object();

    public TextureActor(Array<float[]> points) {
        // The size is fixed to the map size up front, independent of the texture.
        setSize(TerrainRenderer.mapWidth, TerrainRenderer.mapHeight);
        GdxRunner.runAsync(() -> {
            try {
                TerrainRenderer renderer = new TerrainRenderer();
                var pixmap = renderer.render(points);
                Gdx.app.postRunnable(() -> {
                    Texture nowTexture = new Texture(pixmap);
                    nowTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
                    pixmap.dispose();
                    synchronized (lock) {
                        this.texture = new TextureRegion(nowTexture);
                        // The region is flipped vertically because pixmap rows run top-down while
                        // the batch's y axis points up.
                        texture.flip(false, true);
                    }

                    getColor().a = 0f;
                    addAction(Actions.fadeIn(0.2f));

                    // If dispose ran while rendering was pending, the texture that just arrived is
                    // released at once.
                    if (disposed) {
                        dispose();
                    }
                });
            } catch (Exception e) {
                // On failure the texture stays null, so draw simply skips this actor.
                e.printStackTrace();
            }
            return null;
        });
    }

    @Override
    public synchronized void dispose() {
        synchronized (lock) {
            if (texture != null) {
                texture.getTexture().dispose();
                texture = null;
            }
        }

        if (!disposed) {
            disposed = true;
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        if (texture != null) {
            ActorDraw.drawActor(batch, parentAlpha, texture, this);
        }
    }

    public TextureRegion getTexture() {
        return texture;
    }
}
