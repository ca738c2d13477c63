/*
 * Resolves the LiteAbstractAD given as the first element of args to its extra info. The context is
 * unused, and any other type there throws ClassCastException.
 */
package app.ads;

import com.qq.e.ads.LiteAbstractAD;

import java.util.ArrayList;

public final class LiteExtraInfoResolver implements ArgsFunction {

  public final LiteAdSource owner;

  public LiteExtraInfoResolver(LiteAdSource owner) {
    this.owner = owner;
  }

  @Override
  public final Object resolve(ArrayList args, CallContext context) {
    LiteAdSource owner = this.owner;
    LiteAbstractAD liteAbstractAD = (LiteAbstractAD) args.get(0);
    owner.getClass();
    return liteAbstractAD.getExtraInfo();
  }
}
