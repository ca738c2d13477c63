package app.ui;

import I0.s_2;

import app.shader.DisabledShader;

import w0.b_2;

import com.badlogic.gdx.scenes.scene2d.h_2;

public class ShaderGroup  extends h_2{
    public boolean useShader;

    @Override
    public void draw(b_2 batch, float parentAlpha) {
        if(useShader){
            s_2 beforeShader = batch.Q();
            // Flushing before the swap keeps earlier sprites on the old shader. Flushing after
            // makes sure the children are submitted before it is restored.
            batch.flush();
            batch.h0(DisabledShader.get());
            super.draw(batch,parentAlpha);
            batch.flush();
            batch.h0(beforeShader);
        } else{
            super.draw(batch, parentAlpha);
        }
    }
}
