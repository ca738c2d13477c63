/*
 * Entry point that stores the application context and builds an SdkClient from a SettingsBuilder,
 * plus a switch that forwards to FeatureFlags. SettingsBuilder collects options and event
 * components through chained setters. Once setLocked(true) is called, every setter silently keeps
 * the old value and still returns the builder, until setLocked(false). The callback interfaces
 * declared here describe byte encoding, executors, a time and session source, and paged event
 * results.
 */
package app.sdk;

import app.device.AppContextHolder;
import app.device.FeatureFlags;
import app.device.SdkClient;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.concurrent.ExecutorService;

public class SdkInitializer {
    public static EventFilter create(Context context, SettingsBuilder settings) {
        // The holder is filled before the client is built, so it is already set when SdkClient's
        // constructor runs; a null context leaves the holder unchanged.
        AppContextHolder.initAppContext(context);
        return new SdkClient(context, settings);
    }

    public static void setEnabled(boolean enabled) {
        FeatureFlags.setEnabled(enabled);
    }

    public interface ByteTransformer { byte[] encode(byte[] data); byte[] decode(byte[] data); }
    public interface ExecutorProvider { ExecutorService ioExecutor(); ExecutorService backgroundExecutor(); }
    public interface TimeSource { long currentTime(); void setSessionId(String newSessionId); }
    public interface ResultCallback<T extends SdkEvent> { void onResults(ArrayList<T> events, boolean isLastPage); }

    public abstract static class SettingsBuilder {
        private ByteTransformer transformer;
        private ExecutorProvider executorProvider;
        /**
         * Maps each event class to its component, and each component name may appear only once, as
         * tracked in registeredNames.
         */
        private final HashMap<Class<? extends SdkEvent>, EventComponent<? extends SdkEvent>> components = new HashMap<>();
        private final String appName;
        private boolean locked;
        private boolean preferCache;
        private boolean debugLogs;
        private boolean failFast;
        /**
         * Defaults are a 3000 ms timeout and 2 retries until the setters change them.
         */
        private long timeoutMs = 3000L;
        private int retryCount = 2;
        private boolean verbose = false;

        private final HashSet<String> registeredNames = new HashSet<>();

        public SettingsBuilder(String appName) {
            this.appName = appName;
        }

        /**
         * Returns the live map, so changes made through it bypass the lock.
         */
        public final HashMap<Class<? extends SdkEvent>, EventComponent<? extends SdkEvent>> getComponents() {
            return components;
        }

        public boolean getVerbose() {
            return verbose;
        }

        public final ByteTransformer getTransformer() {
            return transformer;
        }

        public ExecutorProvider getExecutorProvider() {
            return executorProvider;
        }

        public final boolean getPreferCache() {
            return preferCache;
        }

        public boolean getDebugLogs() {
            return debugLogs;
        }

        public long getTimeoutMs() {
            return timeoutMs;
        }

        public int getRetryCount() {
            return retryCount;
        }

        public final SettingsBuilder setExecutorProvider(ExecutorProvider executorProvider) {
            if (locked) return this;
            this.executorProvider = executorProvider;
            return this;
        }

        public final String getAppName() {
            return appName;
        }

        public SettingsBuilder setDebugLogs(boolean enabled) {
            if (locked) return this;
            this.debugLogs = enabled;
            return this;
        }

        /**
         * Unlike the other setters it returns nothing, so it cannot be chained.
         */
        public void setVerbose(boolean enabled) {
            if (locked) return;
            this.verbose = enabled;
        }

        public abstract boolean isValid();

        /**
         * This setter is not itself guarded by the lock, so the builder can be unlocked again.
         */
        public final void setLocked(boolean value) {
            locked = value;
        }

        public final SettingsBuilder setFailFast(boolean failFast) {
            if (locked)
                return this;
            this.failFast = failFast;
            return this;
        }

        public final SettingsBuilder setTransformer(ByteTransformer transformer) {
            if (locked) return this;
            this.transformer = transformer;
            return this;
        }

        public final SettingsBuilder registerComponent(Class<? extends SdkEvent> cls, EventComponent<? extends SdkEvent> getter) {
            // A null class, a null component or a locked builder makes the call a no-op.
            if (locked || cls == null || getter == null)
                return this;

            String name = getter.getName();
            // A name already seen is ignored even under a new class. The same class with a new
            // name replaces the earlier mapping, while the old name stays reserved.
            if (registeredNames.contains(name))
                return this;

            registeredNames.add(name);
            components.put(cls, getter);
            return this;
        }

        public final SettingsBuilder setPreferCache(boolean preferCache) {
            if (locked) return this;
            this.preferCache = preferCache;
            return this;
        }

        public SettingsBuilder setTimeoutMs(long timeoutMs) {
            if (locked) return this;
            this.timeoutMs = timeoutMs;
            return this;
        }

        public SettingsBuilder setRetryCount(int retryCount) {
            if (locked) return this;
            this.retryCount = retryCount;
            return this;
        }
    }
}
