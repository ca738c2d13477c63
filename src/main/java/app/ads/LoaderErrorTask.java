/*
 * Runs BackgroundWorker.load on the stored loader; if anything is thrown, it logs the failure and
 * then calls BackgroundWorker.finish on that same loader.
 */
package app.ads;

import com.ironsource.adqualitysdk.sdk.StringFog;

public final class LoaderErrorTask extends BaseTask {

    public final BackgroundWorker loader;

    public LoaderErrorTask(BackgroundWorker loader) {
        super();
        this.loader = loader;
    }

    @Override
    public final void run() {
        try {
            BackgroundWorker.load(loader);
        } catch (Throwable exception) {
            String tag = StringFog.decrypt("", "");
            Logger.error(tag, tag, StringFog.decrypt("", ""), exception, null, true);
            BackgroundWorker.finish(loader);
        }
    }
}
