/*
 * Darkens the stage around a rectangular target area for tutorial guidance. setTargetArea or
 * setMaskRect stores the area's stage-space center and half-size and centers the actor on it. Each
 * draw recomputes the edges from the current scale, draws a cached texture over the area that is
 * clear in a central disc and dark toward its corners, and fills the rest of the stage with four
 * black strips. A constant pulse between scale 0.9 and 1 moves the hole and the strips together,
 * and presses outside the actor's bounds are forwarded to targetActor.
 */
package app.ui.widget;

import app.audio.GameManager;

import app.audio.ResourceManager;

import app.dialog.BaseGame;

import app.layer.GameLayer;

import app.layer.MainLayer;

import app.texture.TextureCache;

import app.util.NullSafeInvoker;

import app.util2.ActorDraw;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;

import java.nio.ByteBuffer;

import util.events.ValueListener;

import com.badlogic.gdx.graphics.g2d.Batch;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;

/**
 * 新手引导中产生遮罩的角色。
 */
public class GuideMaskActor extends Actor {

    /**
     * Receives true when a touch is released inside the actor's bounds and false when it is
     * released outside.
     */
    public ValueListener<Boolean> outsideTouchSignal;
    /**
     * 在遮罩区域外按下时接收转发触摸事件的角色
     */
    public Actor targetActor;
    /**
     * 目标坐标是否为 MainLayer 的本地坐标
     */
    public boolean localTarget = false;

    /**
     * 目标坐标是否直接作为舞台坐标使用
     */
    public boolean rawTarget = false;

    /**
     * 隐藏中间口罩
     */
    private boolean hidden;

    /**
     * 该区域的舞台坐标。
     */
    private float centerX;

    private float centerY;

    /**
     * 区域的一半高度和一半宽度
     */
    private float halfWidth;
    private float halfHeight;
    private float scaledHalfWidth;

    /**
     * 使用阶段坐标系统的区域边界
     */
    private float leftEdge;
    private float topEdge;
    private float rightEdge;
    private float bottomEdge;

    /**
     * 屏幕区域的宽度和高度
     */
    private float screenWidth;
    private float screenHeight;

    /**
     * 屏幕偏移量
     */
    private float offsetX;
    private float offsetY;

    private static final int MASK_TEXTURE_SIZE = 512;

    /**
     * 遮罩的绘制颜色
     */
    private final Color maskColor = new Color();

    /**
     * 遮罩
     */
    private final TextureRegion maskRegion;

    /**
     * Creates the mask region.
     */
    static TextureRegion createMaskTexture() {
        // Find the cached mask.
        Texture maskTexture = (Texture) ResourceManager.getDisposable("#GuideMaskTexture");

        // Create the mask if it can't be found.
        if (maskTexture == null) {
            // Create a Linear Gradient from black to transparent.
            Pixmap pixmap = new Pixmap(MASK_TEXTURE_SIZE, MASK_TEXTURE_SIZE, Pixmap.Format.RGBA8888);

            // Each pixel takes four bytes in RGBA order, so a 512 by 512 texture needs 1,048,576
            // bytes, which are copied into the pixmap in one put.
            ByteBuffer pixels = pixmap.getPixels();
            byte[] rgbaBytes = new byte[pixmap.getWidth() * pixmap.getHeight() * 4];

            float textureCenterX = (float) pixmap.getWidth() / 2;
            float textureCenterY = (float) pixmap.getHeight() / 2;
            // Full opacity starts 5 pixels inside the border, at radius 251 for a 512 texture, and
            // fades to clear over 50 pixels, reaching 0 at radius 201.
            float innerRadius = (float) pixmap.getWidth() / 2 - 5;
            float linearCircleGap = 50;
            for (int y = 0; y < pixmap.getHeight(); y++) {
                for (int x = 0; x < pixmap.getWidth(); x++) {
                    int rgbaIndex = (pixmap.getWidth() * y + x) * 4;
                    rgbaBytes[rgbaIndex] = (byte) 0x0; // R
                    rgbaBytes[rgbaIndex + 1] = (byte) 0x0; // G
                    rgbaBytes[rgbaIndex + 2] = (byte) 0x0; // B

                    float distenceToCenter = Vector2.len(x - textureCenterX, y - textureCenterY);
                    if (distenceToCenter > innerRadius) { // Outer radius.
                        rgbaBytes[rgbaIndex + 3] = (byte) 0xFF; // A
                    } else if (distenceToCenter < innerRadius - linearCircleGap) { // Inner radius.
                        rgbaBytes[rgbaIndex + 3] = (byte) 0x00; // A
                    } else { // Circle gap.
                        // The alpha ramps linearly across the gap: distance 226 gives (1 - 25/50)
                        // * 255 = 127.5, which the cast turns into 127. Values above 127 become
                        // negative bytes that keep the same unsigned bits.
                        float percentInCircleGap =
                                (1 - (innerRadius - distenceToCenter) / linearCircleGap) * 255;
                        rgbaBytes[rgbaIndex + 3] = (byte) percentInCircleGap; // A
                    }
                }
            }

            // Copy bytes.
            pixels.clear();
            // clear rewinds the buffer so put writes from the start, and flip rewinds it again so
            // the texture is built from all of the written data.
            pixels.put(rgbaBytes);
            pixels.flip();

            // Save the texture into a global cache.
            maskTexture = new Texture(pixmap);
            maskTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            // The texture is stored under the key looked up at the top, so later calls can reuse
            // it; the pixmap is freed once the texture holds its pixels.
            ResourceManager.registerDisposable("#GuideMaskTexture", maskTexture);
            pixmap.dispose();
        }

        // Create a region using the mask.
        return new TextureRegion(maskTexture);
    }

    /**
     * 单纯涂黑的遮罩
     */
    private final TextureRegion blackRegion;

    public GuideMaskActor() {
        this.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // hit claims every point, so local coordinates outside 0..width and 0..height mean
                // a press beyond the area, which is passed on to targetActor. Returning true in
                // every case keeps touchUp coming to this listener.
                if (targetActor != null && (x < 0 || x > getWidth() || y < 0 || y > getHeight())) {
                    targetActor.fire(event);
                }
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                NullSafeInvoker.invokeOne(outsideTouchSignal, !(x < 0 || x > getWidth() || y < 0 || y > getHeight()));
            }
        });

        this.maskRegion = createMaskTexture();
        this.blackRegion = TextureCache.getInstance().getColorTexture(Color.BLACK);

        // Scales from 1 to 0.9 and back each second; updateEdges reads the scale, so the strips
        // follow the shrinking hole.
        this.addAction(Actions.forever(Actions.sequence(Actions.scaleTo(0.9f, 0.9f,
                0.5f), Actions.scaleTo(1f, 1f, 0.5f))));
        this.getColor().a = 0.5f;
    }

    /**
     * 更新边
     */
    private void updateEdges() {
        // Edges are scaled about the stored center: at scale 0.9, a 200-wide area spans from
        // centerX - 90 to centerX + 90.
        this.scaledHalfWidth = getScaleX() * this.halfWidth;
        float scaledHalfHeight = getScaleY() * this.halfHeight;
        this.leftEdge = this.centerX - this.scaledHalfWidth;
        this.topEdge = this.centerY + scaledHalfHeight;
        this.rightEdge = this.centerX + this.scaledHalfWidth;
        this.bottomEdge = this.centerY - scaledHalfHeight;

        this.screenWidth = BaseGame.getStage().getWidth();
        this.screenHeight = BaseGame.getStage().getHeight();
        this.offsetX = 0;
        this.offsetY = 0;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        updateEdges();

        // The batch color is copied so it can be restored after tinting with this actor's half
        // alpha.
        Color previousColor = batch.getColor().cpy();
        maskColor.set(
                getColor().r,
                getColor().g,
                getColor().b,
                getColor().a * parentAlpha
        );
        batch.setColor(maskColor);
        // hide skips only the soft center texture; the strips are still drawn, so the area is left
        // fully uncovered.
        if (!hidden) {
            ActorDraw.drawActor(batch, parentAlpha, maskRegion, this);
        }
        batch.draw(blackRegion, -this.offsetX, -this.offsetY, 0, 0,
                this.leftEdge + this.offsetX, this.screenHeight + this.offsetY * 2, 1f, 1f, 0);
        batch.draw(blackRegion, this.leftEdge, this.topEdge, 0, 0,
                this.scaledHalfWidth * 2, this.screenHeight - this.topEdge + this.offsetY, 1f, 1f, 0);
        batch.draw(blackRegion, this.leftEdge, -this.offsetY, 0, 0,
                this.scaledHalfWidth * 2, this.bottomEdge + this.offsetY, 1f, 1f, 0);
        // Right strip. Together with the left, top and bottom strips it frames the scaled area: on
        // a 720x1280 stage with a 200x100 area centered at (360, 640), the side strips are each
        // 260 wide and the top and bottom strips are 590 high.
        batch.draw(blackRegion, this.rightEdge, -this.offsetY, 0, 0,
                this.screenWidth + this.offsetX - this.rightEdge, this.screenHeight + this.offsetY * 2, 1f, 1f, 0);
        batch.setColor(previousColor);
    }

    @Override
    public Actor hit(float x, float y, boolean touchable) {
        // Returns this actor for any point while it is visible and touchable, so presses anywhere
        // reach it unless an actor above it takes them first.
        if ((touchable && getTouchable() != Touchable.enabled) || !isVisible()) {
            return null;
        }
        return this;
    }

    /**
     * 设置范围
     *
     * @param x      中心坐标 X
     * @param y      中心坐标 Y
     * @param width  宽
     * @param height 高
     */
    public void setTargetArea(float x, float y, float width, float height) {
        Vector2 targetWorldPosition;
        GameLayer gameWorld = GameManager.getGameWorld();
        // rawTarget takes precedence over localTarget. With neither set, the point is mapped
        // through the game layer's board coordinates, and width and height are never converted.
        if (this.rawTarget) {
            targetWorldPosition = new Vector2(x, y);
        } else if (!this.localTarget) {
            targetWorldPosition = gameWorld.toBoardCoordinates(x, y);
        } else {
            targetWorldPosition = MainLayer.getInstance().localToStageCoordinates(new Vector2(x, y));
        }
        this.setMaskRect(targetWorldPosition.x, targetWorldPosition.y, width, height);
    }

    /**
     * 设置区域中心和高宽
     */
    public void setMaskRect(float x, float y, float width, float height) {
        this.centerX = x;
        this.centerY = y;
        this.halfWidth = width / 2;
        this.halfHeight = height / 2;
        this.setScale(1f);
        this.setSize(width, height);
        this.setOrigin(1);
        // Alignment 1 is center, so the actor's bounds are centered on (x, y), matching the edges
        // used for the strips.
        this.setPosition(x, y, 1);
        this.updateEdges();
    }

    public void hide() {
        this.hidden = true;
    }
}
