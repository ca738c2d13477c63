/*
 * Image that can be drawn through a shader supplied by the LayoutGroup passed to visit. While that
 * group and its getTarget() result are non-null, draw swaps the batch shader for that target,
 * calls applyBounds, draws the image and then restores the earlier shader. Otherwise it draws as a
 * plain Image.
 */
package app.ui.mask;

import com.badlogic.gdx.graphics.glutils.ShaderProgram;

import app.layout.LayoutGroup;

import app.layout.LayoutHandler;

import com.badlogic.gdx.scenes.scene2d.ui.Image;

import com.badlogic.gdx.graphics.g2d.Batch;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

public class MaskedWidget extends Image implements LayoutHandler {
    public MaskedWidget() {
    }

    @Override
    public void visit(LayoutGroup override) {
        this.mask = override;
    }

    private LayoutGroup mask;

    @Override
    public LayoutGroup getGroup() {
        return mask;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        if (mask != null && mask.getTarget() != null) {
            ShaderProgram previous = batch.getShader();
            batch.setShader(mask.getTarget());
            mask.applyBounds();
            super.draw(batch, parentAlpha);
            batch.setShader(previous);
        } else {
            super.draw(batch, parentAlpha);
        }
    }

    public MaskedWidget(TextureRegion region) {
        super(region);
    }


    public MaskedWidget(Drawable style) {
        super(style);
    }
}
