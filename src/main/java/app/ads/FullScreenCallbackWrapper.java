/*
 * Wraps a FullScreenContentCallback so each full-screen ad event is first reported through the
 * EventReporter, with the stored CallContext and an event label, and then forwarded to the wrapped
 * callback if one exists. Because reporting comes first, the app's callback sees an event only
 * after report returns, and if report throws, the delegate is not called for that event.
 * getDelegate exposes the wrapped callback through ContextMap.
 */
package app.ads;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.ironsource.adqualitysdk.sdk.StringFog;

public final class FullScreenCallbackWrapper extends FullScreenContentCallback implements ContextMap {

  public final EventReporter reporter;
  public final FullScreenContentCallback delegate;
  public final CallContext context;

  public FullScreenCallbackWrapper(
      EventReporter reporter, FullScreenContentCallback delegate, CallContext context) {
    this.reporter = reporter;
    this.delegate = delegate;
    this.context = context;
  }

  @Override
  public final void onAdClicked() {
    reporter.report(
        this,
        context,
        StringFog.decrypt("", ""));
    // A null delegate is allowed; events are then only reported.
    if (delegate != null) {
      delegate.onAdClicked();
    }
  }

  @Override
  public final void onAdDismissedFullScreenContent() {
    reporter.report(
        this,
        context,
        StringFog.decrypt("", ""));
    if (delegate != null) {
      delegate.onAdDismissedFullScreenContent();
    }
  }

  @Override
  public final void onAdFailedToShowFullScreenContent(AdError adError) {
    // Only this event passes an extra argument, the AdError, to report alongside the label.
    reporter.report(
        this,
        context,
        StringFog.decrypt("", ""),
        adError);
    if (delegate != null) {
      delegate.onAdFailedToShowFullScreenContent(adError);
    }
  }

  @Override
  public final void onAdImpression() {
    reporter.report(
        this,
        context,
        StringFog.decrypt("", ""));
    if (delegate != null) {
      delegate.onAdImpression();
    }
  }

  @Override
  public final void onAdShowedFullScreenContent() {
    reporter.report(
        this,
        context,
        StringFog.decrypt("", ""));
    if (delegate != null) {
      delegate.onAdShowedFullScreenContent();
    }
  }

  @Override
  public final Object getDelegate() {
    return delegate;
  }
}
