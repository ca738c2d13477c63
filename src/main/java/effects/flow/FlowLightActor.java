/*
 * Shader-backed actor whose time value grows by delta times flowSpeed on each act, ready to feed a
 * time uniform. getShader builds the flow-light shader from a vertex and fragment file on first
 * use and registers it with ResourceManager under this class. Later calls, including those from
 * FlowLightBox, reuse that single instance.
 */
package effects.flow;

import com.badlogic.gdx.graphics.glutils.ShaderProgram;

import app.audio.ResourceManager;

public class FlowLightActor
extends ShaderGroup {
    public float time;
    /**
     * Defaults to 0, so time stays at 0 until a speed is set.
     */
    public float flowSpeed;

    @Override
    public void act(float delta) {
        super.act(delta);
        this.time += delta * this.flowSpeed;
    }

    public static ShaderProgram getShader() {
        ShaderProgram result = (ShaderProgram)ResourceManager.getDisposable(FlowLightActor.class);
        // A null result means nothing is registered yet; registering the new program makes every
        // later call return it.
        if (result == null) {
            result = new ShaderProgram(ResourceManager.readFile("shader/baseVertex.vert"), ResourceManager.readFile("shader/flowLights.frag"));
            ResourceManager.registerDisposable(FlowLightActor.class, result);
        }
        return result;
    }
}
