package app.ads;

import java.util.ArrayList;

public final class WebVastGetter implements ArgsFunction {

    public final AdHolder adHolder;

    public WebVastGetter(AdHolder adHolder) {
        this.adHolder = adHolder;
    }

    @Override public final Object invoke(ArrayList args, CallContext ctx) {
        com.inmobi.media.ads.network.common.model.Ad ad = (com.inmobi.media.ads.network.common.model.Ad) args.get(0);
        return ad.getWebVast();
    }

}
