package app.callback;

import com.badlogic.gdx.graphics.g3d.particles.ResourceData;

import com.badlogic.gdx.assets.AssetManager;

/**
 * Implementations receive the asset manager and the resource data being saved or loaded.
 */
public interface ActionHandler<T> {
    void handle(AssetManager resources, ResourceData frame);
}
