package androidx.core.view;

/** Stands in for androidx.core's WindowInsetsCompat (only the inset types GameActivity names). */
public class WindowInsetsCompat {
    public static class Type {
        public static int systemBars() {
            return android.view.WindowInsets.Type.systemBars();
        }
    }
}
