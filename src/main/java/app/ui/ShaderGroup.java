/*
 * A Group that, when useShader is set, draws itself and its children with DisabledShader.get() and
 * then restores the batch's previous shader.
 */
package app.ui;

import com.badlogic.gdx.graphics.glutils.ShaderProgram;

import app.shader.DisabledShader;

import com.badlogic.gdx.graphics.g2d.Batch;

import com.badlogic.gdx.scenes.scene2d.Group;

public class ShaderGroup  extends Group{
    public boolean useShader;

    @Override
    public void draw(Batch batch, float parentAlpha) {
        if(useShader){
            ShaderProgram beforeShader = batch.getShader();
            // Flushing before and after the swap keeps sprites queued by earlier actors on the old
            // shader and this group's sprites on the disabled one.
            batch.flush();
            batch.setShader(DisabledShader.get());
            super.draw(batch,parentAlpha);
            batch.flush();
            batch.setShader(beforeShader);
        } else{
            super.draw(batch, parentAlpha);
        }
    }
}
