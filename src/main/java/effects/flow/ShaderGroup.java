/*
 * Adds an optional shader around the wrapped target's draw. When shader is set, the batch's
 * current shader is saved, the group's shader is installed, uniforms are applied if a setter is
 * present, the target is drawn, and the saved shader is put back. With no shader, drawing falls
 * straight through to ActorWrapper. The fields are package-private, so only this package can
 * assign them.
 */
package effects.flow;

import com.badlogic.gdx.graphics.glutils.ShaderProgram;

import com.badlogic.gdx.graphics.g2d.Batch;

public class ShaderGroup
extends ActorWrapper {
    ShaderProgram shader;
    ShaderUniformSetter uniformSetter;
    ShaderProgram savedShader;

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Uniforms are only applied when a shader is installed; a setter without a shader is
        // ignored.
        if (this.shader != null) {
            this.savedShader = batch.getShader();
            batch.setShader(this.shader);
            if (this.uniformSetter != null) {
                this.uniformSetter.applyUniforms(this.shader);
            }
            super.draw(batch, parentAlpha);
            batch.setShader(this.savedShader);
        } else {
            super.draw(batch, parentAlpha);
        }
    }
}
