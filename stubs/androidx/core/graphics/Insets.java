package androidx.core.graphics;

/** Stands in for androidx.core's Insets (the sides KeyboardInsetsWatcher reads). */
public final class Insets {
    public final int left;
    public final int right;
    public final int bottom;

    private Insets(android.graphics.Insets insets) {
        left = insets.left;
        right = insets.right;
        bottom = insets.bottom;
    }

    public static Insets toCompatInsets(android.graphics.Insets insets) {
        return new Insets(insets);
    }
}
