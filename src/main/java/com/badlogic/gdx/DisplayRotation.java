/*
 * Maps a surface rotation number to a DisplayRotation constant by its declaration position.
 */
package com.badlogic.gdx;

/**
 * Display rotation, as Android's Surface.ROTATION_0..ROTATION_270.
 */
public enum DisplayRotation {
    /**
     * The order must stay as is, since get() picks a constant by its position, 0 to 3.
     */
    PORTRAIT, LANDSCAPE, REVERSE_PORTRAIT, REVERSE_LANDSCAPE;

    public static DisplayRotation get(int surfaceRotation) {
        // Masking keeps the low two bits, so 4 gives PORTRAIT and -1 gives REVERSE_LANDSCAPE.
        return values()[surfaceRotation & 3];
    }
}
