/*
 * Callback that pushes uniform values onto a shader that is already installed in the batch, called
 * just before drawing.
 */
package effects.flow;

import com.badlogic.gdx.graphics.glutils.ShaderProgram;

public interface ShaderUniformSetter {
    public void applyUniforms(ShaderProgram shader);
}
