package androidx.core.view;

import android.view.View;

/** Stands in for androidx.core's ViewCompat (the window insets listener of a view, on the platform's own). */
public class ViewCompat {
    public static void setOnApplyWindowInsetsListener(View view, OnApplyWindowInsetsListener listener) {
        view.setOnApplyWindowInsetsListener(listener == null ? null
                : (v, insets) -> listener.onApplyWindowInsets(v, new WindowInsetsCompat(insets)).insets);
    }
}
