/*
 * Resolves the ImpressionData given as the first element of args to its demand source. The context
 * is unused, and any other type there throws ClassCastException.
 */
package app.ads;

import com.fyber.fairbid.ads.ImpressionData;

import java.util.ArrayList;

public final class DemandSourceResolver implements ArgsFunction {

  public final DemandManager owner;

  public DemandSourceResolver(DemandManager owner) {
    this.owner = owner;
  }

  @Override
  public final Object resolve(ArrayList args, CallContext context) {
    DemandManager owner = this.owner;
    ImpressionData impressionData = (ImpressionData) args.get(0);
    owner.getClass();
    return impressionData.getDemandSource();
  }
}
