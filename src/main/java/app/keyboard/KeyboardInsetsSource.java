/*
 * Shared contract for keyboard watchers: start and close them, set one listener, and read saved
 * heights.
 */
package app.keyboard;

public interface KeyboardInsetsSource {
    int getPortraitImeHeight();

    int getLandscapeImeHeight();

    void setListener(InsetsListener listener);

    void close();

    void start();
}
