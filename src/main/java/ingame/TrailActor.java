/*
 * Draws a bridge segment over a slice of a point curve. It keeps its own deep copy of the points
 * and widens the index range 15 points each way. The image is rendered on a background thread and
 * placed on the render thread at the origin the renderer reports, at twice its pixel size.
 * FadeAction then holds it invisible until the board layer reports all tracks ready. The widened
 * minX/maxX bounds back containsX and the debug markers.
 */
package ingame;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import app.audio.GameManager;
import com.badlogic.gdx.utils.Disposable;
import app.json.GdxRunner;
import com.badlogic.gdx.utils.Array;
import app.road.BridgeRenderer;
import app.util2.ActorDraw;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class TrailActor extends Actor implements Disposable {
    private TextureRegion texture;
    private final Vector2 origin = new Vector2();

    private boolean disposed = false;

    private final Object lock = new Object();

    private final Array<float[]> points;
    private int startIndex;
    private int endIndex;

    private final int minX;
    private final int maxX;

    public TrailActor(Array<float[]> points, int startIndex, int endIndex, int minX, int maxX) {
        // The arrays are copied because the background renderer reads them later, so changes to
        // the caller's arrays cannot reach it.
        this.points = new Array<>(points.size);
        for (int i = 0; i < points.size; i++) {
            float[] point = points.get(i);
            float[] point2 = new float[point.length];
            System.arraycopy(point, 0, point2, 0, point.length);
            this.points.add(point2);
        }
        // widen both ranges by 15 points on each side, clamped to the curve
        this.startIndex = Math.max(0, startIndex - 15);
        this.endIndex = Math.min(points.size - 1, endIndex + 15);

        // Swaps the bounds if they are reversed: start 60 and end 10 on 100 points widen to 45 and
        // 25, which become 25 and 45.
        if (this.startIndex > this.endIndex) {
            int oldStart = this.startIndex;
            this.startIndex = this.endIndex;
            this.endIndex = oldStart;
        }

        // minX and maxX are clamped against the point count as well, since drawDebug uses them as
        // indices into points.
        this.minX = Math.max(0, minX - 15);
        this.maxX = Math.min(points.size - 1, maxX + 15);

        buildTexture();
    }

    private void buildTexture() {
        GdxRunner.runAsync(() -> {
            try {
                BridgeRenderer renderer = new BridgeRenderer();
                // The renderer writes the texture's placement into origin, which is read only
                // after posting back to the render thread.
                var pixmap = renderer.render(points, startIndex, endIndex, origin);
                Gdx.app.postRunnable(() -> {
                    Texture nowTexture = new Texture(pixmap);
                    // Nearest filtering keeps the pixels sharp when the texture is drawn at double
                    // size.
                    nowTexture.setFilter(Texture.TextureFilter.Nearest, Texture.TextureFilter.Nearest);
                    pixmap.dispose();
                    synchronized (lock) {
                        this.texture = new TextureRegion(nowTexture);
                        texture.flip(false, true);
                        setSize(texture.getRegionWidth() * 2, texture.getRegionHeight() * 2);
                        setPosition(origin.x, origin.y);
                    }
                    getColor().a = 0;
                    // The alpha is zeroed here, so the trail stays hidden until FadeAction finds
                    // all tracks ready.
                    addAction(new FadeAction(this));

                    // Frees a texture that arrives after dispose has already been called.
                    if (disposed) {
                        dispose();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        });
    }

    @Override
    public void dispose() {
        synchronized (lock) {
            if (texture != null) {
                texture.getTexture().dispose();
                texture = null;
            }
        }

        if (!disposed) disposed = true;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        if (texture != null) {
            ActorDraw.drawActor(batch, parentAlpha, texture, this);
        }
    }

    @Override
    public void drawDebug(ShapeRenderer debugDrawer) {
        if (getDebug()) {
            super.drawDebug(debugDrawer);

            // The markers are orange for the widened start, red for the end, white for minX and
            // light gray for maxX.
            float[] start = points.get(this.startIndex);
            debugDrawer.setColor(Color.ORANGE);
            debugDrawer.circle(start[0], start[1], 3);

            float[] end = points.get(this.endIndex);
            debugDrawer.setColor(Color.RED);
            debugDrawer.circle(end[0], end[1], 3);

            debugDrawer.setColor(Color.WHITE);
            float[] minP = points.get(this.minX);
            debugDrawer.circle(minP[0], minP[1], 3);

            debugDrawer.setColor(Color.LIGHT_GRAY);
            float[] maxP = points.get(this.maxX);
            debugDrawer.circle(maxP[0], maxP[1], 3);
        }
    }

    /**
     * Waits until the tip actor is ready, then fades the trail in.
     */
    static class FadeAction extends Action {
        final TrailActor trail;

        FadeAction(TrailActor trail) {
            this.trail = trail;
        }

        /**
         * Returning false keeps the action attached, so the board layer is checked again each
         * frame until it is ready.
         */
        @Override
        public boolean act(float f) {
            var scene = GameManager.getGameScene();
            var gameMap = scene.getRoot();
            var tipActor = gameMap.getBoardLayer();
            if (tipActor.allTracksReady()) {
                trail.addAction(Actions.fadeIn(0.2f));
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Returns the widened, clamped start, not the value passed to the constructor.
     */
    public int getStartIndex() {
        return startIndex;
    }

    /**
     * Padding shrinks the range from both ends: bounds 85 to 215 with padding 5 accept 90 through
     * 210.
     */
    public boolean containsX(float x, float padding) {
        return x >= minX + padding && x <= maxX - padding;
    }
}
