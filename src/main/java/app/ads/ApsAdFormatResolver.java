/*
 * Resolves the ApsAd held as the first element of args to its ad format. Any other type there
 * throws ClassCastException, and the context is ignored.
 */
package app.ads;

import com.amazon.aps.ads.ApsAd;

import java.util.ArrayList;

public final class ApsAdFormatResolver implements ArgsFunction {

  public final ApsAdSource formatSource;

  public ApsAdFormatResolver(ApsAdSource formatSource) {
    this.formatSource = formatSource;
  }

  @Override
  public final Object resolve(ArrayList args, CallContext context) {
    ApsAdSource formatSource = this.formatSource;
    ApsAd apsAd = (ApsAd) args.get(0);
    formatSource.getClass();
    return apsAd.getApsAdFormat();
  }
}
