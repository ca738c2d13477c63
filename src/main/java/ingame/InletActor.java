/*
 * Draws one inlet texture at up to two points, after each has been pushed 30 units opposite to the
 * given angle and rotated to match. The actor fades in when it is created. A point whose
 * coordinates are both -1 is not drawn, so each slot shows only after its setter has run.
 */
package ingame;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import app.audio.ResourceManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class InletActor extends Group {
    private TextureRegion image;
    /**
     * -1 in both coordinates marks a slot as not yet set.
     */
    private float targetX = -1.0f, targetY = -1.0f, angle = 0;
    private float targetX2 = -1.0f, targetY2 = -1.0f, angle2 = 0;

    public InletActor() {
        image = ResourceManager.loadTexture("images/game/ingame/nei-chukou.png");
        setSize(image.getRegionWidth(), image.getRegionHeight());
        // 1: center
        setOrigin(1);
        getColor().a = 0;
        addAction(Actions.fadeIn(0.2f));
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        Color color = getColor();
        batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);

        if (targetX != -1.0f || targetY != -1.0f) {
            // The target coordinates are used directly rather than offset by getX/getY, and half
            // the size is subtracted so the image is centred on the point.
            batch.draw(image, targetX - getWidth() / 2, targetY - getHeight() / 2, getOriginX(), getOriginY(),
                    getWidth(), getHeight()
                    , 1.0f, 1.0f, angle);
        }

        if (targetX2 != -1.0f || targetY2 != -1.0f) {
            batch.draw(image, targetX2 - getWidth() / 2, targetY2 - getHeight() / 2, getOriginX(), getOriginY(),
                    getWidth(), getHeight()
                    , 1.0f, 1.0f, angle2);
        }
    }

    public void setTarget(float x, float y, float angle) {
        targetX = x;
        targetY = y;
        // Adding 180 reverses the direction: angle 0 at (100, 50) gives 180, and cos = -1 moves
        // the point to (70, 50).
        this.angle = angle + 180;

        this.targetX = targetX + MathUtils.cosDeg(this.angle) * 30;
        this.targetY = targetY + MathUtils.sinDeg(this.angle) * 30;
    }

    public void setTarget2(float x, float y, float angle) {
        targetX2 = x;
        targetY2 = y;
        this.angle2 = angle + 180;

        // Same 30-unit backward offset as setTarget, kept for the second slot.
        this.targetX2 = targetX2 + MathUtils.cosDeg(this.angle2) * 30;
        this.targetY2 = targetY2 + MathUtils.sinDeg(this.angle2) * 30;
    }
}
