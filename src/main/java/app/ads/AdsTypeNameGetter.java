/*
 * Returns the name of the ads type of the AdRequestParameters given as the first argument;
 * requestMapper and the call context are not read.
 */
package app.ads;

import io.bidmachine.AdRequestParameters;

import java.util.ArrayList;

public final class AdsTypeNameGetter implements ArgsFunction {

    public final AdRequestMapper requestMapper;

    public AdsTypeNameGetter(AdRequestMapper requestMapper) {
        this.requestMapper = requestMapper;
    }

    @Override public final Object invoke(ArrayList args, CallContext ctx) {
        // A non-AdRequestParameters first argument fails this cast, and an empty list fails at
        // get.
        AdRequestParameters parameters = (AdRequestParameters) args.get(0);
        return parameters.getAdsType().getName();
    }

}
