/*
 * Returns the VAST content of the Ad given as the first argument; adHolder and the call context
 * are ignored.
 */
package app.ads;

import java.util.ArrayList;

public final class VastGetter implements ArgsFunction {

    public final PubnativeAdHolder adHolder;

    public VastGetter(PubnativeAdHolder adHolder) {
        this.adHolder = adHolder;
    }

    @Override public final Object invoke(ArrayList args, CallContext ctx) {
        net.pubnative.lite.sdk.models.Ad ad = (net.pubnative.lite.sdk.models.Ad) args.get(0);
        return ad.getVast();
    }

}
