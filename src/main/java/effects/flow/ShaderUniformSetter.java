package effects.flow;

import rendering.ClipState;

public interface ShaderUniformSetter {
    /**
     * Called after the shader is set on the batch and before drawing, to push per-draw uniforms.
     */
    public void applyUniforms(ClipState shader);
}
