/*
 * Draws a nine-patch so that a box at or below the patch's minimum size in either dimension is
 * first laid out at a larger size with the box's own aspect ratio, then scaled back down; this
 * keeps the patch borders from being squeezed. The result covers exactly the requested width and
 * height. Boxes above the minimum in both dimensions, or with a zero side, go straight to normal
 * nine-patch drawing.
 */
package app.ui.fit;

import com.badlogic.gdx.graphics.g2d.Batch;

import com.badlogic.gdx.graphics.g2d.NinePatch;

import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;

// When drawn smaller than the region, grows to at least the region size while keeping the requested aspect ratio.
public class AspectFitDrawable extends NinePatchDrawable {
    public AspectFitDrawable(NinePatch sceneContext) {
        super(sceneContext);
    }

    @Override
    public void draw(Batch batch, float x, float y, float originX, float originY, float width, float height, float scaleX, float scaleY, float rotation) {
        float minWidth = getMinWidth();
        float minHeight = getMinHeight();
        if (width > minWidth && height > minHeight || width == 0.0F || height == 0.0F) {
            super.draw(batch, x, y, originX, originY, width, height, scaleX, scaleY, rotation);
            return;
        }
        float drawWidth = Math.max(minWidth, width);
        float drawHeight = Math.max(minHeight, height);
        // Example: a minimum of 40 by 40 and a request of 20 by 10 give ratio 2, so drawWidth
        // becomes 40 * 2 = 80 and the patch is laid out at 80 by 40.
        float ratio = width / height;
        if (ratio < 1.0F) {
            drawHeight = drawWidth / ratio;
        } else {
            drawWidth = drawHeight * ratio;
        }
        // One factor serves both axes because drawWidth / drawHeight equals width / height; in the
        // example it is 10 / 40 = 0.25, shrinking 80 by 40 back to 20 by 10.
        float scale = height / drawHeight;
        float drawOriginX = drawWidth * (originX / width);
        float drawOriginY = drawHeight * (originY / height);
        // The box is moved so that its origin sits on the same point as the requested origin.
        super.draw(batch, x + originX - drawOriginX, y + originY - drawOriginY, drawOriginX, drawOriginY, drawWidth, drawHeight, scaleX * scale, scaleY * scale, rotation);
    }

    @Override
    public void draw(Batch batch, float x, float y, float width, float height) {
        float minWidth = getMinWidth();
        float minHeight = getMinHeight();
        if (width > minWidth && height > minHeight || width == 0.0F || height == 0.0F) {
            super.draw(batch, x, y, width, height);
            return;
        }
        float drawWidth = Math.max(minWidth, width);
        float drawHeight = Math.max(minHeight, height);
        float ratio = width / height;
        if (ratio < 1.0F) {
            drawHeight = drawWidth / ratio;
        } else {
            drawWidth = drawHeight * ratio;
        }
        float scale = height / drawHeight;
        // Scaling about origin 0,0 keeps the bottom-left corner at x, y.
        super.draw(batch, x, y, 0.0F, 0.0F, drawWidth, drawHeight, scale, scale, 0.0F);
    }

}
