/*
 * Function object that turns the ad passed as its first argument into JSON through the ad's own
 * writeToJson.
 */
package app.ads;

import java.util.ArrayList;

import tv.superawesome.lib.samodelspace.saad.SAAd;

public final class AdJsonSerializer implements ArgsFunction {

    public final AdSerializerSource serializer;

    public AdJsonSerializer(AdSerializerSource serializer) {
        this.serializer = serializer;
    }

    @Override
    public final Object apply(final ArrayList args, final CallContext context) {
        // Precondition: args holds at least one element and it is an ad; otherwise get or the cast
        // throws.
        SAAd ad = (SAAd) args.get(0);
        return ad.writeToJson();
    }
}
