package androidx.core.view;

import android.view.Window;
import android.view.WindowInsetsController;

/** Stands in for androidx.core's WindowInsetsControllerCompat on Android 11+ (the platform controller). */
public class WindowInsetsControllerCompat {
    private final WindowInsetsController controller;

    WindowInsetsControllerCompat(Window window) {
        controller = window.getInsetsController();
    }

    public void hide(int types) {
        if (controller != null) controller.hide(types);
    }
}
