/*
 * Finds the current Android process name and caches the first non-empty result in a static field.
 * It tries the public Application.getProcessName on API 28 and above first, then a reflective call
 * to ActivityThread.currentProcessName.
 */
package platform;

import android.app.Application;
import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Method;

/**
 * 获取当前进程名称。
 */
public class ProcessNames {


    private static String cachedName;

    /**
     * Any failure during lookup or invocation, or a result that is not a String, yields null
     * instead of an exception.
     */
    private static String readProcessName() {
        try {
            Class<?> c = Class.forName("android.app.ActivityThread", false, Application.class.getClassLoader());
            Method currentProcessName = c.getDeclaredMethod("currentProcessName");
            currentProcessName.setAccessible(true);
            Object invoke = currentProcessName.invoke(null);
            if(invoke instanceof String) {
                return (String)invoke;
            }
        } catch (Throwable e) {
            // ignore
        }
        return null;
    }

    /**
     * 获取当前进程完整名称
     *
     * @return 进程名称，失败返回 null
     */
    public static String getProcessName() {
        // A null or empty cache makes both lookups run again on the next call.
        if (!TextUtils.isEmpty(cachedName)) {
            return cachedName;
        }
        cachedName = queryApplicationProcessName();
        if (!TextUtils.isEmpty(cachedName)) return cachedName;
        cachedName = readProcessName();
        if (!TextUtils.isEmpty(cachedName)) return cachedName;
        return cachedName;
    }

    public static String getSafeProcessName() {
        String process = getProcessName();
        // Colons, as in a secondary process such as com.example:push, become underscores, giving
        // com.example_push.
        if(!TextUtils.isEmpty(process) && process.contains(":")) {
            process = process.replace(":", "_");
        }
        return process;
    }

    private static String queryApplicationProcessName() {
        if (Build.VERSION.SDK_INT >= 28) {
            try {
                return Application.getProcessName();
            } catch (Throwable throwable) {
                // ignore
            }
        }
        return null;
    }


}
