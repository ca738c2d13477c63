/*
 * Each blend mode stores a source and a destination factor, plus an alternate source factor for
 * premultiplied-alpha textures.
 */
package com.badlogic.gdx.spine;

/** Determines how images are blended with existing pixels when drawn. */
public enum BlendMode {
    normal(770, 1, 771),
    additive(770, 1, 1),
    multiply(774, 774, 771),
    screen(1, 1, 769);

    /**
     * Caches the array once, because values() returns a fresh copy on every call.
     */
    public static final BlendMode[] values = BlendMode.values();
    int source, sourcePMA, dest;

    BlendMode(int source, int sourcePMA, int dest) {
        this.source = source;
        this.sourcePMA = sourcePMA;
        this.dest = dest;
    }

    public int getDest() {
        return dest;
    }

    /**
     * Only the source factor depends on premultiplied alpha, and getDest returns the same value
     * either way.
     */
    public int getSource(boolean premultipliedAlpha) {
        return premultipliedAlpha ? sourcePMA : source;
    }
}
