package app.drag;

import com.badlogic.gdx.graphics.glutils.ShaderProgram;

import app.shader.DisabledShader;
import shader.HdrShader;

/**
 * The shared batch shaders that widgets put on their LayoutGroup (setTarget): LOCKED draws grey
 * (locked or disabled widgets), highlight tints by the a_hdrColor and a_intensity attributes.
 */
public class DragState {
    public static final ShaderProgram LOCKED = DisabledShader.get();
    public static final ShaderProgram highlight = HdrShader.program;
}
