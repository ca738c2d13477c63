/*
 * An Image showing a charge level. Between empty and full it is drawn through a shared shader, fed
 * with a phase and a width that act recomputes each frame. The shader is compiled once and kept in
 * ResourceManager under the ChargeBar class key. If compilation fails, the bar draws as a plain
 * Image.
 */
package app.ui;

import com.badlogic.gdx.graphics.glutils.ShaderProgram;

import app.audio.ResourceManager;
import app.util2.ActorUtil;
import app.util2.Log;
import app.util2.RandomUtil;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import com.badlogic.gdx.graphics.g2d.Batch;

import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

public class ChargeBar extends Image {

    /**
     * At 0 nothing is drawn, at 1 or more the plain image is drawn, and any value between uses the
     * shader.
     */
    private float chargePercent = 1f;

    public float waveSpeed = 3f;

    float phase;

    public float diffWidth; //largest when chargePercent == 0.5
    public Color topColor = ActorUtil.rgb(0x46, 0xd4, 0xfb);


    private ShaderProgram shader;

    public ChargeBar(Drawable drawable) {
        super(drawable);
        loadShader();
    }

    private void loadShader() {
        // Reuses a program already registered by another ChargeBar, so all bars share one shader.
        shader = (ShaderProgram) ResourceManager.getDisposable(ChargeBar.class);
        if (shader == null) {
            shader = new ShaderProgram(
                    ResourceManager.readFile("shader/chargeBarVertex.vert"),
                    ResourceManager.readFile("shader/chargeBarFrag.frag")
            );
            if (!shader.isCompiled()) {
                Log.error(ChargeBar.class.getSimpleName(), "Shader Err:", shader.getLog());
                // After a failed compile the shader stays null, so draw falls back to super.draw;
                // nothing is registered, so the next ChargeBar compiles again.
                shader = null;
                return;
            }
            ResourceManager.registerDisposable(ChargeBar.class, shader);
        }
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // Nudges the speed by a random multiple of 0.5 and clamps it to [4, 5]; the starting value
        // of 3 is raised to 4 on the first frame.
        waveSpeed += RandomUtil.randomIntRange(-1, 1) * 0.5f;
        waveSpeed = ActorUtil.clamp(waveSpeed, 4f, 5f);
        phase += waveSpeed * delta;

        // f(x) = |x-0.5|
        diffWidth = (1f - (Math.abs(chargePercent - 0.5f) / 0.5f)) * 0.06f;

        // Wraps phase into [0, π) for non-negative deltas, so the float never grows without bound.
        phase = (float) (phase % (Math.PI));

    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        if (shader == null) {
            super.draw(batch, parentAlpha);
            return;
        }
        if (chargePercent == 0f) {
            return;
        }
        if (chargePercent >= 1f) {
            super.draw(batch, parentAlpha);
            return;
        }
        // Saves the batch's current shader so it can be restored after this draw and later actors
        // are unaffected.
        ShaderProgram beforeShader = batch.getShader();
        batch.setShader(shader);
        shader.setUniformf("u_time", phase);
        shader.setUniformf("u_wavePercent", 0.03f);
        // Sends the uncharged share; a charge of 0.7 sends 0.3.
        shader.setUniformf("u_showPercent", 1f - chargePercent);
        shader.setUniformf("u_diffLen", diffWidth);
        shader.setUniformf("u_topColor", topColor);
        super.draw(batch, parentAlpha);
        batch.setShader(beforeShader);

    }


    public void setChargePercent(float chargePercent) {
        this.chargePercent = chargePercent;
    }
}
