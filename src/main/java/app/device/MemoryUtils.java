/*
 * Turns the share of the JVM's maximum heap that is not in use into a scale factor.
 */
package app.device;

/**
 * 内存控制
 */
public class MemoryUtils {
    public static float getMemoryScale(boolean isAsset) {
        // A result below 30 gives 0.1 for assets and 2 otherwise, below 60 gives 0.5 or 1.5, and
        // 60 and up, or -1, gives 1.
        int percent = getUsedMemoryPercent();
        if (percent < 0) return 1f;

        if (percent < 30) {
            return isAsset ? 0.1f : 2f;
        } else if (percent < 60) {
            return isAsset ? 0.5f : 1.5f;
        }

        return 1f;
    }

    public static int getUsedMemoryPercent() {
        Runtime runtime = Runtime.getRuntime();

        long maxMemory = runtime.maxMemory(); // 最大可用内存
        long totalMemory = runtime.totalMemory(); // 当前分配的总内存
        long freeMemory = runtime.freeMemory(); // 空闲的内存
        long usedMemory = totalMemory - freeMemory; // 已使用内存

        // Example: max 1000 and used 255 give 25.5, which is cast down to 25, so 75 is returned.
        if (maxMemory == 0) {
            return -1;
        }

        // 剩余内存占最大内存的百分比
        return 100 - (int) ((usedMemory * 100f) / maxMemory);
    }
}
