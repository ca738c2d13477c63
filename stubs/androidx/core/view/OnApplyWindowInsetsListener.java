package androidx.core.view;

import android.view.View;

/** Stands in for androidx.core's OnApplyWindowInsetsListener. */
public interface OnApplyWindowInsetsListener {
    WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets);
}
