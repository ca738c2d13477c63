/*
 * Static factory that returns a new android HardwareRenderer on each call.
 */
package app.render;

import android.graphics.HardwareRenderer;

/**
 * 创建 HardwareRenderer
 */
public final class HardwareRendererFactory {

    public static HardwareRenderer createHardwareRenderer() {
        return new HardwareRenderer();
    }
}
