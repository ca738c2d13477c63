/*
 * Fans each bridge callback out to two handlers. The primary is called directly on the calling
 * thread, and then the same arguments are wrapped in a per-callback task that is passed to
 * TaskRunner.execute for the secondary. Every override follows this order, so the primary has
 * always finished its call before the secondary's task is even built.
 */
package app.ads;

import android.app.Activity;
import android.webkit.WebView;

import org.json.JSONObject;

public final class ForwardingBridge extends BridgeHandler {

    public final BridgeHandler primary;
    public final BridgeHandler secondary;

    public ForwardingBridge(ActivityTracker tracker, BridgeHandler primary, BridgeHandler secondary) {
        super();
        this.primary = primary;
        this.secondary = secondary;
    }

    @Override
    public final void onPageLoaded(final JSONObject args, final WebView webView, final Activity activity) {
        primary.onPageLoaded(args, webView, activity);
        // The primary is called before the task is created, so if the primary throws, the
        // secondary never sees this event.
        TaskRunner.execute(new PageLoadedTask(secondary, args, webView, activity));
    }

    @Override
    public final void onPageFinished(final JSONObject args, final WebView webView, final Activity activity) {
        primary.onPageFinished(args, webView, activity);
        TaskRunner.execute(new PageFinishedTask(secondary, args, webView, activity));
    }

    @Override
    public final void onError(final JSONObject args, final WebView webView, final Activity activity) {
        primary.onError(args, webView, activity);
        TaskRunner.execute(new ErrorTask(secondary, args, webView, activity));
    }

    @Override
    public final void onEvent(final JSONObject args, final WebView webView, final Object sender, final Activity activity) {
        primary.onEvent(args, webView, sender, activity);
        // sender is cast to JsonValue only after the primary has handled the call, so a non-null
        // sender of another type throws here and the secondary task is never submitted.
        TaskRunner.execute(new EventTask(secondary, args, webView, (JsonValue) sender, activity));
    }

    @Override
    public final void onClose(final JSONObject args, final WebView webView, final Activity activity) {
        primary.onClose(args, webView, activity);
        TaskRunner.execute(new CloseTask(secondary, args, webView, activity));
    }

    @Override
    public final void onRequest(final JSONObject args, final WebView webView, final Object sender, final Activity activity) {
        primary.onRequest(args, webView, sender, activity);
        // Request and reward callbacks expect a ResultPayload sender instead; the same
        // cast-after-primary order applies.
        TaskRunner.execute(new RequestTask(secondary, args, webView, (ResultPayload) sender, activity));
    }

    @Override
    public final void onKeyEvent(final JSONObject args, final WebView webView, final Activity activity) {
        primary.onKeyEvent(args, webView, activity);
        TaskRunner.execute(new KeyEventDispatchTask(secondary, args, webView, activity));
    }

    @Override
    public final void onReward(final JSONObject args, final WebView webView, final Object sender, final Activity activity) {
        primary.onReward(args, webView, sender, activity);
        TaskRunner.execute(new RewardTask(secondary, args, webView, (ResultPayload) sender, activity));
    }
}
