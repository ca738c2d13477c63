/*
 * Resolves the AdPresenter given as the first element of args to its creative id. The context is
 * unused, and a non-AdPresenter entry throws ClassCastException.
 */
package app.ads;

import com.smaato.sdk.core.ad.AdPresenter;

import java.util.ArrayList;

public final class CreativeIdResolver implements ArgsFunction {

  public final CreativeSource provider;

  public CreativeIdResolver(CreativeSource provider) {
    this.provider = provider;
  }

  @Override
  public final Object resolve(ArrayList args, CallContext context) {
    CreativeSource provider = this.provider;
    AdPresenter presenter = (AdPresenter) args.get(0);
    provider.getClass();
    return presenter.getCreativeId();
  }
}
