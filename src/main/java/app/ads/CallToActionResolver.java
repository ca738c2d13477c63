/*
 * Returns the call-to-action view of the NativeContentAdView at args index 0. A wrong type throws
 * ClassCastException naming both classes, and a null entry passes the cast and then fails with
 * NullPointerException.
 */
package app.ads;

import com.google.android.gms.ads.formats.NativeContentAdView;

import java.util.ArrayList;

public final class CallToActionResolver implements ArgsFunction {

  public final EventReporter source;

  public CallToActionResolver(EventReporter source) {
    this.source = source;
  }

  @Override
  public final Object resolve(ArrayList args, CallContext context) {
    EventReporter source = this.source;
    Class<NativeContentAdView> clazz = NativeContentAdView.class;
    source.getClass();
    return ((NativeContentAdView) CastUtils.castAt(args, 0, clazz)).getCallToActionView();
  }
}
