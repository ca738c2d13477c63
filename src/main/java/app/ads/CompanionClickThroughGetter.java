/*
 * Returns the companionClickThrough field of the VastCompanionScenario given as the first
 * argument, as it is, possibly null; creativeSource and the call context take no part in the
 * result.
 */
package app.ads;

import com.smaato.sdk.video.vast.model.VastCompanionScenario;

import java.util.ArrayList;

public final class CompanionClickThroughGetter implements ArgsFunction {

    public final CreativeSource creativeSource;

    public CompanionClickThroughGetter(CreativeSource creativeSource) {
        this.creativeSource = creativeSource;
    }

    @Override public final Object invoke(ArrayList args, CallContext ctx) {
        VastCompanionScenario scenario = (VastCompanionScenario) args.get(0);
        return scenario.companionClickThrough;
    }

}
