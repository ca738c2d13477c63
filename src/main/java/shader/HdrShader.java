/*
 * Compiles the vertex and fragment pair once, when the class loads, for a batch to draw with: the
 * vertex stage works out a per-vertex tint and the fragment stage multiplies the textured colour
 * by it.
 */
package shader;

import com.badlogic.gdx.graphics.glutils.ShaderProgram;

/**
 * Batch shader that tints what is drawn by the constant attributes a_hdrColor (a colour) and
 * a_intensity (its strength, first component), which the caller sets per draw.
 */
public class HdrShader {

    /**
     * An intensity of 0 gives a white tint, which changes nothing, and 1 gives the full
     * a_hdrColor; red (1,0,0) at 0.5 gives (1,0.5,0.5). Alpha is rescaled as libGDX's default
     * SpriteBatch shader does, and the tint leaves it unchanged.
     */
    public static final ShaderProgram program = new ShaderProgram("attribute vec4 a_position;\n"
            + "attribute vec4 a_color;\n"
            + "attribute vec2 a_texCoord0;\n"
            + "attribute vec4 a_hdrColor;\n"
            + "attribute vec4 a_intensity;\n"
            + "uniform mat4 u_projTrans;\n"
            + "varying vec4 v_color;\n"
            + "varying vec2 v_texCoords;\n"
            + "varying vec3 v_tint;\n"
            + "void main() {\n"
            + "  v_color = a_color;\n"
            + "  v_color.a = v_color.a * (255.0/254.0);\n"
            + "  v_texCoords = a_texCoord0;\n"
            + "  v_tint = mix(vec3(1.0), a_hdrColor.rgb, a_intensity.x);\n"
            + "  gl_Position = u_projTrans * a_position;\n"
            + "}\n",
            "#ifdef GL_ES\nprecision mediump float;\n#endif\n"
            + "varying vec4 v_color;\n"
            + "varying vec2 v_texCoords;\n"
            + "varying vec3 v_tint;\n"
            + "uniform sampler2D u_texture;\n"
            + "void main() {\n"
            + "  vec4 c = v_color * texture2D(u_texture, v_texCoords);\n"
            + "  gl_FragColor = vec4(c.rgb * v_tint, c.a);\n"
            + "}\n");
}
