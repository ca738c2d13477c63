package androidx.core.view;

import android.view.WindowInsets;

import androidx.core.graphics.Insets;

/** Stands in for androidx.core's WindowInsetsCompat (the inset types and reads the project names), on the platform's WindowInsets. */
public class WindowInsetsCompat {
    final WindowInsets insets;

    WindowInsetsCompat(WindowInsets insets) {
        this.insets = insets;
    }

    public boolean isVisible(int typeMask) {
        return insets.isVisible(typeMask);
    }

    public Insets getInsets(int typeMask) {
        return Insets.toCompatInsets(insets.getInsets(typeMask));
    }

    public static class Type {
        public static int systemBars() {
            return WindowInsets.Type.systemBars();
        }

        public static int ime() {
            return WindowInsets.Type.ime();
        }
    }
}
