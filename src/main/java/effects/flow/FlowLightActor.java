package effects.flow;

import rendering.ClipState;

import app.audio.ResourceManager;

public class FlowLightActor
extends ShaderGroup {
    public float time;
    public float flowSpeed;

    @Override
    public void act(float delta) {
        super.act(delta);
        this.time += delta * this.flowSpeed;
    }

    /**
     * Lazily builds one shader shared by every instance and registers it under this class, so it
     * is only created once and ResourceManager holds it for disposal.
     */
    public static ClipState getShader() {
        ClipState result = (ClipState)ResourceManager.getDisposable(FlowLightActor.class);
        if (result == null) {
            result = new ClipState(ResourceManager.readFile("shader/baseVertex.vert"), ResourceManager.readFile("shader/flowLights.frag"));
            ResourceManager.registerDisposable(FlowLightActor.class, result);
        }
        return result;
    }
}
