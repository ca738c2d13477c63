/*
 * Resolves the CampaignEx passed as the first element of args to its campaign unit id. The context
 * is ignored, and the source is only null-checked through getClass.
 */
package app.ads;

import com.mbridge.msdk.foundation.entity.CampaignEx;

import java.util.ArrayList;

public final class CampaignUnitIdResolver implements ArgsFunction {

  public final CampaignSource source;

  public CampaignUnitIdResolver(CampaignSource source) {
    this.source = source;
  }

  @Override
  public final Object resolve(ArrayList args, CallContext context) {
    CampaignSource source = this.source;
    CampaignEx campaignEx = (CampaignEx) args.get(0);
    source.getClass();
    return campaignEx.getCampaignUnitId();
  }
}
