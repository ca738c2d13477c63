/*
 * Shared static settings read by both renderers; BridgeRenderer copies several into fields at
 * construction, while others are read during each render.
 */
package app.road;

/** Mutable rendering parameters read by the renderers. */
public class RenderConfig {
    public static int roadWidth = 20;
    public static int roadColor = 255;
    public static int borderWidth = 10;
    public static int shadowColor = 0xAAAAAAFF;
    public static int baseOffset = 0;
    
    public static int sampleRange = 5;
    public static int subdivisions = 2;
    public static int fadeLength = 30;
    public static int threshold = 10;
    
    
}
