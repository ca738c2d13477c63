package androidx.core.view;

import android.view.View;
import android.view.Window;

/** Stands in for androidx.core's WindowCompat (the insets controller of a window). */
public class WindowCompat {
    public static WindowInsetsControllerCompat getInsetsController(Window window, View decorView) {
        return new WindowInsetsControllerCompat(window);
    }
}
