/*
 * Draws an image through the shared flow-light shader. act advances time by delta times speed.
 * draw swaps the batch's shader, has the uniform setter push time, box length, line width,
 * vertical scale, flow color and coordinate transform, draws the image, then restores the previous
 * shader. The constructor derives speed and boxLength from the image's width at construction time.
 */
package effects.flow;

import com.badlogic.gdx.graphics.glutils.ShaderProgram;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;

import com.badlogic.gdx.graphics.g2d.Batch;

import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

public class FlowLightBox
extends com.badlogic.gdx.scenes.scene2d.ui.Image {
    ShaderProgram shader = FlowLightActor.getShader();
    public float yScale = 0.6f;
    /**
     * Replaced in the constructor by initBoxLength, so this starting value never reaches act.
     */
    public float speed = 60.0f;
    /**
     * Scales with Gdx.graphics.getWidth() relative to 720; at a width of 720 this is 50.
     */
    public float lineWidth = Gdx.graphics.getWidth() / 720.0f * 50.0f;
    public float boxLength;
    public Color flowColor = Color.WHITE.cpy();
    public float time;
    public Vector2 coordScale = new Vector2(1.0f, 1.0f);
    public Vector2 coordOffset = new Vector2();
    /**
     * Recomputes the screen offset on every draw, so the effect follows the box when it moves.
     */
    public ShaderUniformSetter uniformSetter = new ShaderUniformSetter(){

        @Override
        public void applyUniforms(ShaderProgram shader) {
            // Reset to the local origin first because localToScreenCoordinates converts the vector
            // in place; without it the previous frame's screen value would be converted again.
            FlowLightBox.this.coordOffset.set(0.0f, 0.0f);
            FlowLightBox.this.localToScreenCoordinates(FlowLightBox.this.coordOffset);
            // Flips y against Gdx.graphics.getHeight() so the offset is measured from the opposite screen
            // edge.
            FlowLightBox.this.coordOffset.y = (float)Gdx.graphics.getHeight() - FlowLightBox.this.coordOffset.y;
            shader.setUniformf("time", FlowLightBox.this.time);
            shader.setUniformf("box_len", FlowLightBox.this.boxLength);
            shader.setUniformf("line_width", FlowLightBox.this.lineWidth);
            shader.setUniformf("y_scale", FlowLightBox.this.yScale);
            Color color = FlowLightBox.this.flowColor;
            // Only red, green and blue are sent; flowColor's alpha does not reach the shader.
            shader.setUniformf("flow_color", color.r, color.g, color.b);
            shader.setUniformf("coord_scale", FlowLightBox.this.coordScale);
            shader.setUniformf("coord_off", FlowLightBox.this.coordOffset);
        }
    };

    /**
     * Image sizes itself to the drawable's preferred size during super, so initBoxLength sees that
     * width; a later setSize leaves speed and boxLength alone unless initBoxLength is called
     * again.
     */
    public FlowLightBox(Drawable style) {
        super(style);
        this.initBoxLength();
    }

    public void initBoxLength() {
        // Sets speed and boxLength together, so boxLength is always four times speed. For example,
        // Gdx.graphics.getWidth() 720, box width 100 and Gdx.graphics.getDensity() 1 give a speed of 8 and a boxLength of
        // 32.
        this.boxLength = (this.speed = Gdx.graphics.getWidth() / 720.0f * this.getWidth() * Gdx.graphics.getDensity() * 0.8f * 0.1f) * 4.0f;
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        this.time += delta * this.speed;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        ShaderProgram savedShader = batch.getShader();
        batch.setShader(this.shader);
        this.uniformSetter.applyUniforms(this.shader);
        super.draw(batch, parentAlpha);
        // Restores the shader that was active before, so actors drawn after this one are
        // unaffected.
        batch.setShader(savedShader);
    }
}
