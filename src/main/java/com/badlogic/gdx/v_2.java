package com.badlogic.gdx;

/**
 * Display rotation, as Android's Surface.ROTATION_0..ROTATION_270.
 */
public enum v_2 {
    PORTRAIT, LANDSCAPE, REVERSE_PORTRAIT, REVERSE_LANDSCAPE;

    public static v_2 get(int surfaceRotation) {
        return values()[surfaceRotation & 3];
    }
}
