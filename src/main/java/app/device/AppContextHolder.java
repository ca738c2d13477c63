/*
 * Keeps one process-wide Context, set by initAppContext and read by getAppContext; it stays null
 * until a non-null context is passed in.
 */
package app.device;

import android.content.Context;

/**
 * 存储应用上下文的静态持有者
 */
public class AppContextHolder {
    private static Context appContext;

    public static Context getAppContext() { return appContext; }

    /**
     * 初始化应用上下文
     * 优先使用ApplicationContext
     */
    public static void initAppContext(Context context) {
        if (context == null) return;

        Context appCtx = context.getApplicationContext();
        // The application context is preferred, and the given context is kept only when it has
        // none.
        if (appCtx != null) appContext = appCtx;
        else appContext = context;
    }
}
