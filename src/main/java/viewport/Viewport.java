/*
 * Pairs a camera with a world size and a pixel rectangle on screen. Subclasses set both in update,
 * and apply pushes them into the GL viewport and the camera. Scissor and coordinate conversion use
 * the same rectangle and the camera's matrices, which only change when apply runs.
 */
package viewport;

import com.badlogic.gdx.graphics.glutils.HdpiUtils;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.math.Rectangle;

import com.badlogic.gdx.scenes.scene2d.utils.ScissorStack;

public abstract class Viewport {

    private Camera camera;
    private int screenX;
    private int screenY;
    private int screenWidth;
    private int screenHeight;
    private float worldWidth;
    private float worldHeight;
    /**
     * Scratch vector shared by both conversions, which avoids allocating on each call.
     */
    private final Vector3 tmp = new Vector3();

    public void apply(boolean centerCamera) {
        // HdpiUtils converts these logical pixels to back-buffer pixels where the two differ.
        HdpiUtils.glViewport(screenX, screenY, screenWidth,screenHeight);
        camera.viewportWidth = worldWidth;
        camera.viewportHeight = worldHeight;
        // For an orthographic camera at zoom 1, centring puts world (0,0) at the viewport's
        // bottom-left corner.
        if (centerCamera) camera.position.set(worldWidth / 2, worldHeight / 2, 0);
        camera.update();
    }

    public void calculateScissors(Matrix4 batchTransform, Rectangle area, Rectangle scissor) {
        ScissorStack.calculateScissors(camera, screenX, screenY, screenWidth, screenHeight, batchTransform, area, scissor);
    }

    public void setScreenBounds(int screenX, int screenY, int screenWidth, int screenHeight) {
        this.screenX = screenX;
        this.screenY = screenY;
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
    }

    public abstract void update (int screenWidth, int screenHeight, boolean centerCamera);

    public void setWorldSize(float worldWidth, float worldHeight) {
        this.worldWidth = worldWidth;
        this.worldHeight = worldHeight;
    }

    public Vector2 toScreenCoordinates (Vector2 worldCoords) {
        // The argument is overwritten and returned; the result counts y up from the bottom, as
        // Camera.project does.
        tmp.set(worldCoords.x, worldCoords.y, 1);
        camera.project(tmp, screenX, screenY, screenWidth, screenHeight);
        worldCoords.set(tmp.x, tmp.y);
        return worldCoords;
    }

    public Vector2 toWorldCoordinates (Vector2 screenCoords) {
        // The input counts y down from the top, as touch coordinates do, which is what
        // Camera.unproject expects.
        tmp.set(screenCoords.x, screenCoords.y, 1);
        camera.unproject(tmp, screenX, screenY, screenWidth, screenHeight);
        screenCoords.set(tmp.x, tmp.y);
        return screenCoords;
    }


    /**
     * Takes effect on the next apply; the stored world size and bounds are kept.
     */
    public void setCamera(Camera camera) {
        this.camera = camera;
    }

    public Camera getCamera() {
        return camera;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public int getScreenX() {
        return screenX;
    }

    public int getScreenY() {
        return screenY;
    }

    public float getWorldHeight() {
        return worldHeight;
    }

    public float getWorldWidth() {
        return worldWidth;
    }
}
