/*
 * Receives the keyboard's bottom inset, the left and right insets and the Configuration
 * orientation value.
 */
package app.keyboard;

public interface InsetsListener {
    void onInsetsChanged(int bottom, int left, int right, int orientation);
}
