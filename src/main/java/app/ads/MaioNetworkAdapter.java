/*
 * Describes one ad network to the AdapterBase machinery: the SDK entry class MaioAds, plus a
 * loader, a version and a network name built from StringFog strings. Each call to createLoader
 * returns a new MaioLoaderAdapter instance.
 */
package app.ads;

import com.ironsource.adqualitysdk.sdk.StringFog;

import jp.maio.sdk.android.MaioAds;

public final class MaioNetworkAdapter extends AdapterBase {

    @Override public final AdapterLoader createLoader() {
        return new MaioLoaderAdapter(StringFog.decrypt("", ""));
    }

    @Override public final Class getSdkClass() {
        return MaioAds.class;
    }

    @Override public final String getSdkVersion() {
        return StringFog.decrypt("", "");
    }

    @Override public final String getNetworkName() {
        return StringFog.decrypt("", "");
    }

}
