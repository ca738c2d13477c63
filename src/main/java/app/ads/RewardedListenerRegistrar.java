/*
 * Takes the RewardedListener given as the first element of args and sets it through the static
 * Rewarded.setRewardedListener. It returns null because this call produces no value to resolve.
 */
package app.ads;

import com.fyber.fairbid.ads.Rewarded;
import com.fyber.fairbid.ads.rewarded.RewardedListener;

import java.util.ArrayList;

public final class RewardedListenerRegistrar implements ArgsFunction {

  public final DemandManager owner;

  public RewardedListenerRegistrar(DemandManager owner) {
    this.owner = owner;
  }

  @Override
  public final Object resolve(ArrayList args, CallContext context) {
    DemandManager owner = this.owner;
    RewardedListener rewardedListener = (RewardedListener) args.get(0);
    owner.getClass();
    Rewarded.setRewardedListener(rewardedListener);
    return null;
  }
}
