/*
 * A full-screen actor that tints the area behind a dialog panel. It stretches a shared, lazily
 * created 2x2 white texture to the stage size, tinted by its own colour (black at 0.75 alpha by
 * default), and hit() always returns it, so touches do not fall through.
 */
package app.dialog;

import app.audio.ResourceManager;
import com.badlogic.gdx.graphics.g2d.Batch;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class DialogMask extends Actor {

    private static final Color tempColor = new Color();
    private static Texture whiteTexture;
    private boolean drawable = true;

    public DialogMask() {
        setColor(0, 0, 0, 0.75f);
    }

    public static Texture getWhiteTexture() {
        if (whiteTexture == null) {
            Pixmap pixmap = new Pixmap(2, 2, Pixmap.Format.RGBA8888);
            pixmap.setColor(1, 1, 1, 1);
            pixmap.fill();
            whiteTexture = new Texture(pixmap);
            pixmap.dispose();
            // Handed to ResourceManager.registerDisposable, because the static texture outlives
            // any single mask.
            ResourceManager.registerDisposable(whiteTexture, whiteTexture);
        }
        return whiteTexture;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        if (drawable) {
            Color c = batch.getColor();
            // The batch colour is copied before it is changed and restored after the draw, so
            // later draws keep their own tint.
            tempColor.set(c);
            batch.setColor(getColor());
            batch.draw(getWhiteTexture(), 0, 0, BaseGame.getStage().getWidth(), BaseGame.getStage().getHeight());
            batch.setColor(tempColor);
        }
    }


    @Override
    public Actor hit(float x, float y, boolean touchable) {
        return this;
    }

    public boolean isDrawable() {
        return drawable;
    }

    public void setDrawable(boolean drawable) {
    }
}
