/*
 * Static factory that returns a new RenderNode with the given name.
 */
package app.render;

import android.graphics.RenderNode;

/**
 * 创建 RenderNode
 */
public final class RenderNodeFactory {

    public static RenderNode createRenderNode(String name) {
        return new RenderNode(name);
    }
}
