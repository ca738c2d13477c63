/*
 * Resolves the Ad given as the first element of args to its rewards. The context is unused, and
 * any other type there throws ClassCastException.
 */
package app.ads;

import java.util.ArrayList;

public final class RewardsResolver implements ArgsFunction {

  public final AdHolder adSource;

  public RewardsResolver(AdHolder adSource) {
    this.adSource = adSource;
  }

  @Override
  public final Object resolve(ArrayList args, CallContext context) {
    AdHolder adSource = this.adSource;
    com.inmobi.media.ads.network.common.model.Ad ad =
        (com.inmobi.media.ads.network.common.model.Ad) args.get(0);
    adSource.getClass();
    return ad.getRewards();
  }
}
